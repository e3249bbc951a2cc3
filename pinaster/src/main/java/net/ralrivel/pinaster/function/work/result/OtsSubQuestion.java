/*
 * Holds one sub-question of a compound question as serializable data. It pairs the question's text
 * and scoring with the answer area shown to the user and the reference answer. Two separate
 * ordering values sit side by side: the text label printed on the answer sheet and an int
 * position.
 */
package net.ralrivel.pinaster.function.work.result;

import java.io.Serializable;

/**
 * 复合题的小题
 */
public class OtsSubQuestion implements Serializable {

    /**
     * The explicit serialVersionUID keeps the serialized class identity fixed rather than computed
     * from the class shape, so compatible field changes don't break deserialization.
     */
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
    /** 小题序号 */
    private int sequence;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Scores are float, so fractional points such as 0.5 are kept; an unset score reads as 0.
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

    /**
     * Unlike the text label in sequenceNumber, this is an int position and reads as 0 when never
     * set.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
