/*
 * Holds one course from the student's collection: its kind, cover picture, question type and the
 * time it was collected, each with a plain getter and setter.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * One collected course of the student: type 1 is a network course.
 */
public class CollectionList extends BaseEntity {

    private int type;
    // 封面
    private String coverPictureUrl;
    /**
     * Kept as a String, unlike the int type field above; the setter stores any value unchecked.
     */
    private String questionType;
    // 收藏时间
    private String timestampCreate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * The collection time is a String, so no date format is enforced here.
     */
    public String getTimestampCreate() {
        return timestampCreate;
    }

    public void setTimestampCreate(String timestampCreate) {
        this.timestampCreate = timestampCreate;
    }
}
