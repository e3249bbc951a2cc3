/*
 * One question on a paper, holding its display text (stem, answer-card sequence number, type name,
 * solving process), its score and answer mode, an answer area with the choice options, the correct
 * answer as option ids, and, for a compound question, its sub-questions. The parts are linked only
 * by reference: no setter copies, validates or cross-checks them.
 */
package net.ralrivel.pinaster.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷上的一道题目
 */
public class OtsPaperQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 题目ID */
    private String questionId;
    /** 题目分数 */
    private float score;
    /** 答题方式, 即QuestionTypeEnum的ext */
    private String answerMode;
    /** 题干 */
    private String stem;
    /** 答题卡上显示的题目序号 */
    private String sequenceNumber;
    /** 解题过程 */
    private String solvingProcess;
    /** 答题区 */
    private OtsAnswerArea answerArea;
    /** 题目答案 */
    private OtsPaperQuestionAnswer answer;
    /** 题目类型名称 */
    private String questiontypename;
    /** 复合题的小题 */
    private List<OtsSubQuestion> subqustionList;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * The score is a primitive float, so an unset score reads 0.0 rather than null; a value like
     * 2.5 is exact, while 0.1 is only approximate, so sums of scores can drift.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getSolvingProcess() {
        return solvingProcess;
    }

    public void setSolvingProcess(String solvingProcess) {
        this.solvingProcess = solvingProcess;
    }

    public OtsAnswerArea getAnswerArea() {
        return answerArea;
    }

    public void setAnswerArea(OtsAnswerArea answerArea) {
        this.answerArea = answerArea;
    }

    public OtsPaperQuestionAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(OtsPaperQuestionAnswer answer) {
        this.answer = answer;
    }

    public String getQuestiontypename() {
        return questiontypename;
    }

    public void setQuestiontypename(String questiontypename) {
        this.questiontypename = questiontypename;
    }

    public List<OtsSubQuestion> getSubqustionList() {
        return subqustionList;
    }

    /**
     * Stays null unless set, so code walking sub-questions must handle null as well as an empty
     * list.
     */
    public void setSubqustionList(List<OtsSubQuestion> subqustionList) {
        this.subqustionList = subqustionList;
    }
}
