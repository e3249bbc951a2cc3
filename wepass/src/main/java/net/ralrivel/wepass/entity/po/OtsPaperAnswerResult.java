/*
 * Holds one submitted answer sheet: the id of its answer record plus the list of per-question
 * answers. Both are plain fields behind getters and setters, with no checks, and the setter keeps
 * the list reference it is given.
 */
package net.ralrivel.wepass.entity.po;

import java.util.List;

public class OtsPaperAnswerResult {
	
	/**
	 * 答卷答题记录id
	 */
	private String answerPaperRecordId;
	
	/**
	 * 试卷
	 */
	private List<OtsQuestionAnswer> questionAnswerList;

	public String getAnswerPaperRecordId() {
		return answerPaperRecordId;
	}

	public void setAnswerPaperRecordId(String answerPaperRecordId) {
		this.answerPaperRecordId = answerPaperRecordId;
	}

	public List<OtsQuestionAnswer> getQuestionAnswerList() {
		return questionAnswerList;
	}

	public void setQuestionAnswerList(List<OtsQuestionAnswer> questionAnswerList) {
		this.questionAnswerList = questionAnswerList;
	}
	
	

}
