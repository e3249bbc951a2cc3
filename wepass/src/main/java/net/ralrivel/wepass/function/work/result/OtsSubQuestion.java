/*
 * Serializable reference to a sub-question, holding its id, an answer area style string and an int
 * sequence, with plain accessors.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

public class OtsSubQuestion implements Serializable {
	/**
	 * Leaving this ID unchanged lets earlier serialized sub-questions be read back.
	 */
	private static final long serialVersionUID = -1187109720665057946L;
	private String answerAreaStyle;
    private String questionId;
    private int sequence;
    
    
    
	public String getAnswerAreaStyle() {
		return answerAreaStyle;
	}
	public void setAnswerAreaStyle(String answerAreaStyle) {
		this.answerAreaStyle = answerAreaStyle;
	}
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
    
    
    
}
