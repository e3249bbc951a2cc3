/*
 * Holds one question of a homework paper and the user's answer to it. The question side is a type
 * code, a display number, the stem, an explanation, the correct answer and its options; the answer
 * side is answerId for single choice, idList for multiple choice, userShortAnswer for short
 * answers, and the isRight result. options and idList start as empty lists, so they read as null
 * only if a setter is passed null.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业试卷中的一道试题(旧题库)
 */
public class PaperEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 试题类型, 见QuestionTypeEnum */
    private int subjectType;
    /** 序号 */
    private String number;
    /** 题干 */
    private String name;
    /** 解析 */
    private String parse;
    /** 正确答案 */
    private String solution;
    /** 选项 */
    private List<PaperOptionEntity> options = new ArrayList<PaperOptionEntity>();
    /** 单选题的答案选项ID */
    private String answerId;
    /** 多选题的答案选项ID */
    private List<String> idList = new ArrayList<String>();
    /** 在试题列表中的索引 */
    private int index;
    /** 是否答对 */
    private boolean isRight;
    /** 用户的简答 */
    private String userShortAnswer;

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParse() {
        return parse;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public List<PaperOptionEntity> getOptions() {
        return options;
    }

    public void setOptions(List<PaperOptionEntity> options) {
        this.options = options;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    /**
     * Returns the held list, so adding an option id to it changes this entity's answer directly.
     */
    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    /**
     * The position in the question list, as set by the code that builds the list; it is not
     * checked against that list's size.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * False until setIsRight(true) is called, since boolean fields start false.
     */
    public boolean isRight() {
        return isRight;
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public String getUserShortAnswer() {
        return userShortAnswer;
    }

    public void setUserShortAnswer(String userShortAnswer) {
        this.userShortAnswer = userShortAnswer;
    }
}
