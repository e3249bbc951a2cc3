/*
 * Describes one paper of questions within a subject: its id, name, subject, question count,
 * sequence number, level and profession ids, and three yes/no states held as strings. It has plain
 * getters and setters only; nothing validates or converts the values.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import net.ralrivel.lib.entity.BaseEntity;

public class VolumeEntity extends BaseEntity {
    /** 卷Id */
    private String questionId;
    /** 卷名称 */
    private String questionName;
    /** 科目Id */
    private String subjectId;
    /** 题数量 */
    private int questionNum;
    /** 是否做完 */
    private String isFinish;
    /** 是否买了 */
    private String hasBuy;
    /** 是否免费 */
    private String isFree;
    /** 卷序列号 */
    private int seq;
    /** 层次id*/
    private String levelId;
    /** 专业id*/
    private String professionId;

    /**
     * seq defaults to 0, so a volume never given a sequence number reads as 0.
     */
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * questionNum also defaults to 0, and setQuestionNum enforces no bound or sign.
     */
    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    /**
     * isFinish, like hasBuy and isFree, is a String rather than a boolean, so callers compare its
     * text, and it returns null until set.
     */
    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(String hasBuy) {
        this.hasBuy = hasBuy;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    /**
     * levelId and professionId are plain strings; no link between them or to subjectId is checked
     * here.
     */
    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }
}
