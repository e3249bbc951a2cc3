/*
 * Read-only package record with an id, a name, two prices, an image URI and app content.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

/**
 * A course package in the package list of a category.
 */
public class PackageCourse implements Serializable {

    private String id;
    private String packageName;
    /**
     * Primitive ints like the prices in CategoryCourse, so an absent price reads as 0, whereas
     * Course keeps its prices as nullable Integer.
     */
    private int primePrice;
    private int countPrice;
    private String imageUri;
    private String appContent;

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPrimePrice() {
        return primePrice;
    }

    public int getCountPrice() {
        return countPrice;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getAppContent() {
        return appContent;
    }
}
