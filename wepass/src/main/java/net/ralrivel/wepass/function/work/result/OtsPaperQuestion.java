/*
 * Serializable question entry within a paper section. It holds an id, a score, a type name, a
 * solving process, a stem, sequence values, an answer, an answer area, an answer record and a list
 * of sub-questions. It links down to OtsAnswerArea, OtsAnswerRecord and OtsSubQuestion, and is
 * itself held in the question list of OtsPsOutputDto. Accessors store and return values without
 * checks.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtsPaperQuestion implements Serializable {
	/**
	 * Serialized questions stay readable as long as this ID is left unchanged.
	 */
	private static final long serialVersionUID = 5393496565117118954L;

	/** 题目ID */
    private String questionId;

    /** 题目分数 */
    private float score;

    /** 题目答案 */
    private OtsPaperQuestionAnswer answer;
    
    /** 题目类型名称*/
    private String questiontypename;
    
    /** 解题过程*/
    private String solvingProcess;
    
    /**答题卡上显示的题目序号**/
    private String sequenceNumber;
    
    /**题目答题区**/
    private OtsAnswerArea answerArea;
    
    /**对应小题集合**/
    private List<OtsSubQuestion> subqustionList = new ArrayList<OtsSubQuestion>();
    
    /**
     * usedsequence, answerAreaStyle and answerMode are free-form strings. sequence is an int, kept
     * apart from the String sequenceNumber, so the two ordering values can differ.
     */
    private String usedsequence;
    /**
     * judgmentMode is an int separate from OtsPaper's judgementmode; setting one does not change
     * the other.
     */
    private int judgmentMode;
    private String stem;
    private String answerAreaStyle;
    private int sequence;
    private String answerMode;
    /**
     * These accessors sit above the answerRecord declaration, which Java allows.
     */
    public OtsAnswerRecord getAnswerRecord() {
        return answerRecord;
    }

    public void setAnswerRecord(OtsAnswerRecord answerRecord) {
        this.answerRecord = answerRecord;
    }

    /**
     * Starts as null, as do answer and answerArea; only subqustionList is given a default, an
     * empty list.
     */
    private OtsAnswerRecord answerRecord;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
    }

    public String getAnswerAreaStyle() {
        return answerAreaStyle;
    }

    public void setAnswerAreaStyle(String answerAreaStyle) {
        this.answerAreaStyle = answerAreaStyle;
    }

    public int getJudgmentMode() {
        return judgmentMode;
    }

    public void setJudgmentMode(int judgmentMode) {
        this.judgmentMode = judgmentMode;
    }

    public String getUsedsequence() {
        return usedsequence;
    }

    public void setUsedsequence(String usedsequence) {
        this.usedsequence = usedsequence;
    }

    public String getQuestionId() {
        return questionId;
    }
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    public float getScore() {
        return score;
    }
    public void setScore(float score) {
        this.score = score;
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



	public String getSolvingProcess() {
		return solvingProcess;
	}



	public void setSolvingProcess(String solvingProcess) {
		this.solvingProcess = solvingProcess;
	}



	public String getSequenceNumber() {
		return sequenceNumber;
	}



	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}



	public OtsAnswerArea getAnswerArea() {
		return answerArea;
	}



	public void setAnswerArea(OtsAnswerArea answerArea) {
		this.answerArea = answerArea;
	}



	/**
	 * Returns the live list, so sub-questions added through it belong to this question.
	 */
	public List<OtsSubQuestion> getSubqustionList() {
		return subqustionList;
	}



	public void setSubqustionList(List<OtsSubQuestion> subqustionList) {
		this.subqustionList = subqustionList;
	}
    
    
}
