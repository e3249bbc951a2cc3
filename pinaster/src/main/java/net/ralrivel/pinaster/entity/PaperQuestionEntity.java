/*
 * Holds one paper question, which may be a compound question whose parts are PaperQuestionEntity
 * objects in subquestionList, so questions form a tree. Each question carries its id, score, type
 * code and type name, display number, stem, explanation, correct option letters and options. index
 * and parentIndex place it in a flat question list, and it also holds the user's result and short
 * answer. options and subquestionList start empty, so a plain question has an empty part list, not
 * null.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷中的一道试题(复合题带小题列表)
 */
public class PaperQuestionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 试题ID */
    private String questionId;
    /** 分数 */
    private float score;
    /** 试题类型, 见QuestionTypeEnum */
    private int questionType;
    /** 试题类型名称 */
    private String questionTypeName;
    /** 序号 */
    private String number;
    /** 题干 */
    private String name;
    /** 解析 */
    private String parse;
    /** 正确答案的选项字母 */
    private String solution;
    /** 选项 */
    private List<PaperOptionEntity> options = new ArrayList<PaperOptionEntity>();
    /** 复合题小题 */
    private List<PaperQuestionEntity> subquestionList = new ArrayList<PaperQuestionEntity>();
    /** 在试题列表中的索引 */
    private int index;
    /** 所属复合题的索引, 不是小题时为-1 */
    private int parentIndex;
    /** 是否答对 */
    private boolean isRight;
    /** 用户的简答 */
    private String userShortAnswer;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * A float, so scores with a fractional part, such as 0.5, fit.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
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

    /**
     * Returns the held list; each part is itself a PaperQuestionEntity and may have parts of its
     * own.
     */
    public List<PaperQuestionEntity> getsubquestionList() {
        return subquestionList;
    }

    public void setsubquestionList(List<PaperQuestionEntity> subquestionList) {
        this.subquestionList = subquestionList;
    }

    /**
     * The position in the flat question list; a part's parentIndex holds the index value of its
     * compound question.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A new object reads 0 here, since int fields start at 0; a top-level question reads -1 only
     * after setParentIndex(-1) is called.
     */
    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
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
