/*
 * Holds one course in a user's list: name, image path, prime and count prices, and how many
 * chapters are learned out of the total. It is Serializable.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

public class MyCourseDetail implements Serializable
{
    /**
     * The prices are ints here, while LessonCourse stores prices as double.
     */
    int countPrice;
    String courseName;
    String id;
    String imagePath;
    /**
     * learnChapter and totalChapter are set separately. No check keeps learnChapter at or below
     * totalChapter, and a caller that computes a ratio must handle totalChapter being 0.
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
