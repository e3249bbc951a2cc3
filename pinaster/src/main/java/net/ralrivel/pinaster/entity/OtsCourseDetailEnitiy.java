/*
 * Holds one course arrangement of a chapter exercise: its id, name and question count, set and
 * read through plain accessors.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * 章节练习的一个排课计划
 */
public class OtsCourseDetailEnitiy implements Serializable {

    /**
     * A fixed value keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 排课计划ID */
    private String id;
    /** 章节名称 */
    private String name;
    /** 题数 */
    private int questionNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }
}
