/*
 * Serializable record of a given answer, holding its content, a correctness code string and a
 * float score.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

import net.ralrivel.wepass.dictionary.AnswerRecordCorrectEnum;

public class OtsAnswerRecord implements Serializable {
	private OtsAnswerRecordContent content;
    private String correct;
    private float answerScore;

    public OtsAnswerRecordContent getContent() {
        return content;
    }

    public void setContent(OtsAnswerRecordContent content) {
        this.content = content;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public float getAnswerScore() {
        return answerScore;
    }

    public void setAnswerScore(float answerScore) {
        this.answerScore = answerScore;
    }

    /**
     * Converts the stored code through AnswerRecordCorrectEnum.parseByCode on every call; the
     * string is what is kept and serialized, not the enum.
     */
    public AnswerRecordCorrectEnum getCorrectEnum(){
        return AnswerRecordCorrectEnum.parseByCode(correct);
    }
}
