/*
 * Describes one course or package in a user's holdings. It carries an id, a name, an ordering seq,
 * chapter progress, and a subcategory id, name and list of MyCourseDetailList entries, plus a
 * package image and a user id. It is Serializable, and the accessors only store and return values.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

public class MyPackageCourse implements Serializable
{

    /**
     * The field and its accessors are spelled courseOrPacakgeId, unlike courseOrPackageName. Bean
     * property names follow that spelling.
     */
    String courseOrPacakgeId;
    String courseOrPackageName;
    /**
     * seq is an int that defaults to 0. Nothing here sorts by it.
     */
    int seq;
    int totalChapter;
    /**
     * learnChapter and totalChapter are independent ints, and no check keeps learned chapters at
     * or below the total.
     */
    int learnChapter;
    String subCategoryId;
    /**
     * Null until set. The getter returns the stored reference, so changes made through it affect
     * this object.
     */
    List<MyCourseDetailList> subCategoryList;
    public List<MyCourseDetailList> getSubCategoryList() {
        return subCategoryList;
    }
    public void setSubCategoryList(List<MyCourseDetailList> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
    public String getSubCategoryId() {
        return subCategoryId;
    }
    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
    public String getSubCategoryName() {
        return subCategoryName;
    }
    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }
    public String getPackageImage() {
        return packageImage;
    }
    public void setPackageImage(String packageImage) {
        this.packageImage = packageImage;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * Declared after the accessors that use them.
     */
    String subCategoryName;
    String packageImage;
    String userId;
    public String getCourseOrPacakgeId() {
        return courseOrPacakgeId;
    }
    public void setCourseOrPacakgeId(String courseOrPacakgeId) {
        this.courseOrPacakgeId = courseOrPacakgeId;
    }
    public String getCourseOrPackageName() {
        return courseOrPackageName;
    }
    public void setCourseOrPackageName(String courseOrPackageName) {
        this.courseOrPackageName = courseOrPackageName;
    }
    public int getSeq() {
        return seq;
    }
    public void setSeq(int seq) {
        this.seq = seq;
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
