/*
 * Holds the result of submitting a paper: only the final score, kept as a String rather than a
 * number.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * 提交试卷的结果
 */
public class SubmitWorkDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 最终成绩 */
    private String currentScore;

    public String getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(String currentScore) {
        this.currentScore = currentScore;
    }
}
