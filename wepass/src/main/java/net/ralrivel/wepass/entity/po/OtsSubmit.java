/*
 * Carries one submission as string ids plus the nested OtsPaperAnswerResult holding the answers.
 * The ids are for the answer record, arrangement, question, score record, paper and test user.
 * Every field is read and written only through these plain accessors, with no validation, so any
 * of them may be null when a caller leaves it unset.
 */
package net.ralrivel.wepass.entity.po;

public class OtsSubmit {
	/**
	 * 答卷答题记录id
	 */
	private String answerPaperRecordId;
	
	/**
	 * 排班id
	 */
	private String arrangementId;
	
	/**
	 * 学生答题结果
	 */
	private OtsPaperAnswerResult paperAnswerResult;
	
	/**
	 * 抽象问题id
	 */
	private String questionId;
	
	/**
	 * 学生试卷测试记录分数id
	 */
	private String studentTestActivityScoreId;
	
	/**
	 * 试卷ID
	 */
	private String paperId;
	/*
	 * 考生ID
	 */
	private String testUserId;

	public String getAnswerPaperRecordId() {
		return answerPaperRecordId;
	}

	public void setAnswerPaperRecordId(String answerPaperRecordId) {
		this.answerPaperRecordId = answerPaperRecordId;
	}

	public String getArrangementId() {
		return arrangementId;
	}

	public void setArrangementId(String arrangementId) {
		this.arrangementId = arrangementId;
	}

	public OtsPaperAnswerResult getPaperAnswerResult() {
		return paperAnswerResult;
	}

	/**
	 * Stores the given object itself. The answer record id on this class and the one inside
	 * paperAnswerResult are separate fields, and nothing here keeps them equal.
	 */
	public void setPaperAnswerResult(OtsPaperAnswerResult paperAnswerResult) {
		this.paperAnswerResult = paperAnswerResult;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getStudentTestActivityScoreId() {
		return studentTestActivityScoreId;
	}

	public void setStudentTestActivityScoreId(String studentTestActivityScoreId) {
		this.studentTestActivityScoreId = studentTestActivityScoreId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getTestUserId() {
		return testUserId;
	}

	public void setTestUserId(String testUserId) {
		this.testUserId = testUserId;
	}
}
