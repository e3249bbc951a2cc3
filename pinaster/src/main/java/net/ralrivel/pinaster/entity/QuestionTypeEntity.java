/*
 * Groups the questions of one type on the score page's answer card, together with that type's
 * total, correct count and correct rate.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 成绩页答题卡中的一组试题(按题型)
 */
public class QuestionTypeEntity implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable without relying on a JVM-computed UID.
     */
    private static final long serialVersionUID = 1L;

    /** 题型名称 */
    private String name;
    /** 题数 */
    private int totalNum;
    /** 答对题数 */
    private int rightNum;
    /** 正确率 */
    private int rightRate;
    /** 该题型的试题 */
    private List<PaperQuestionEntity> childDataList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    /**
     * setRightRate stores whatever int it is given; nothing here derives it from rightNum and
     * totalNum.
     */
    public int getRightRate() {
        return rightRate;
    }

    public void setRightRate(int rightRate) {
        this.rightRate = rightRate;
    }

    /**
     * Null until set; this class does not tie the list's size to totalNum.
     */
    public List<PaperQuestionEntity> getChildDataList() {
        return childDataList;
    }

    public void setChildDataList(List<PaperQuestionEntity> childDataList) {
        this.childDataList = childDataList;
    }
}
