/*
 * Read-only course introduction holding the text content and feature, the cover picture URL, the
 * original price, and counts of buyers, class hours and evaluations.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

/**
 * The introduction of a course: content, prices and counts.
 */
public class LessonCourseInfo implements Serializable {

    private String content;
    /**
     * A double, unlike the int prices of CategoryCourse and PackageCourse, so fractional values
     * are kept. The counts below are ints and default to 0.
     */
    private double originalPrice;
    private int buyNum;
    private int classHour;
    private int evaluationNum;
    private String feature;
    private String coverPictureUrl;

    public String getContent() {
        return content;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getClassHour() {
        return classHour;
    }

    public int getEvaluationNum() {
        return evaluationNum;
    }

    public String getFeature() {
        return feature;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }
}
