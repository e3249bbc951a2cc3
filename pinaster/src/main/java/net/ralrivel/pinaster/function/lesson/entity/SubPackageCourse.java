/*
 * Holds one course inside a package: id, name, image path, prime and count prices, and learned
 * versus total chapters. Its fields and accessors match MyCourseDetail one for one.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

public class SubPackageCourse implements Serializable{
    /**
     * The prices are ints, and each int field defaults to 0.
     */
    int countPrice;
    String courseName;
    String id;
    String imagePath;
    /**
     * No check keeps learnChapter at or below totalChapter. A ratio computed from these needs a
     * guard for totalChapter being 0.
     */
    int learnChapter;
    int primePrice;
    int totalChapter;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getCourseName() {
        return courseName;
    }
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    public int getPrimePrice() {
        return primePrice;
    }
    public void setPrimePrice(int primePrice) {
        this.primePrice = primePrice;
    }
    public int getCountPrice() {
        return countPrice;
    }
    public void setCountPrice(int countPrice) {
        this.countPrice = countPrice;
    }
    public String getImagePath() {
        return imagePath;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    public int getTotalChapter() {
        return totalChapter;
    }
    public void setTotalChapter(int totalChapter) {
        this.totalChapter = totalChapter;
    }
    public int getLearnChapter() {
        return learnChapter;
    }
    public void setLearnChapter(int learnChapter) {
        this.learnChapter = learnChapter;
    }
}
