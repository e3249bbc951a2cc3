/*
 * Read-only course record with an id, a name, two prices and an image path.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

/**
 * A course in the single-course list of a category.
 */
public class CategoryCourse implements Serializable {

    private String id;
    private String courseName;
    /**
     * The prices are primitive ints, so a missing value reads as 0 rather than null, unlike the
     * Integer prices in Course.
     */
    private int primePrice;
    private int countPrice;
    private String imagePath;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getPrimePrice() {
        return primePrice;
    }

    public int getCountPrice() {
        return countPrice;
    }

    public String getImagePath() {
        return imagePath;
    }
}
