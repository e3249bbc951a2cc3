/*
 * Models one paper question: its number, parse and solution text, options, type, score and
 * position, plus the user's answer in several forms: selected ids, short text, numbered blank
 * fillings and answer pairs. A second set of pre-prefixed fields holds the same answer forms apart
 * from the current ones, with a flag for whether the pre blank fillings are done. The class is
 * Serializable, so each element type it stores must be Serializable too, or writing the object
 * throws NotSerializableException.
 */
package net.ralrivel.wepass.entity;

import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

public class PaperQuestionEntity extends BaseEntity implements Serializable{

	/**
	 * Changing this value makes copies serialized under the old value fail to read, with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String number;

	private String parse;

	private boolean isRight;

	private String solution;

	/**
	 * Starts as an empty list, so getOptions is non-null until a setter passes null; the same
	 * holds for idList and preIdList.
	 */
	private List<PaperOptionEntity> options = new ArrayList<PaperOptionEntity>();

	/**
	 * Transient, so it is not written out and is null after deserialization; it must be set again
	 * if needed.
	 */
	private transient Spanned spanned;
	
	private int subjectType;
	
	private String userShortAnswer;
	
	private float score;
	
	private int index;
	
	private List<String> idList = new ArrayList<String>();
	
	private String answerId;
	
	private List<OtsAnswerPair> answerPairList;
	
	/**
	 * Keyed by Integer; unlike the id lists, this map and answerPairList start as null, so callers
	 * must check before use.
	 */
	private HashMap<Integer,String> userBlankFillingAnswer;
	
	private String preAnswerId;
	
	private List<OtsAnswerPair> preAnswerPairList;
	
	private List<String> preIdList = new ArrayList<String>();
	
	private HashMap<Integer,String> preUserBlankFillingAnswer;
	
	private String preUserShortAnswer;

	private String errorNumber;
	
	/**
	 * Set explicitly to false, the same as the boolean default.
	 */
	private boolean isPreBlankFillingDone = false;
	
	
	
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getParse() {
		return parse;
	}

	public void setParse(String parse) {
		this.parse = parse;
	}

	public boolean isRight() {
		return isRight;
	}

	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public List<PaperOptionEntity> getOptions() {
		return options;
	}

	public void setOptions(List<PaperOptionEntity> options) {
		this.options = options;
	}

	public Spanned getSpanned() {
		return spanned;
	}

	public void setSpanned(Spanned spanned) {
		this.spanned = spanned;
	}

	public int getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(int subjectType) {
		this.subjectType = subjectType;
	}

	public String getUserShortAnswer() {
		return userShortAnswer;
	}

	public void setUserShortAnswer(String userShortAnswer) {
		this.userShortAnswer = userShortAnswer;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public List<String> getIdList() {
		return idList;
	}

	/**
	 * Stores the passed list itself rather than a copy, so later changes to that list show through
	 * this entity.
	 */
	public void setIdList(List<String> idList) {
		this.idList = idList;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public List<OtsAnswerPair> getAnswerPairList() {
		return answerPairList;
	}

	public void setAnswerPairList(List<OtsAnswerPair> answerPairList) {
		this.answerPairList = answerPairList;
	}

	public HashMap<Integer, String> getUserBlankFillingAnswer() {
		return userBlankFillingAnswer;
	}

	public void setUserBlankFillingAnswer(HashMap<Integer, String> userBlankFillingAnswer) {
		this.userBlankFillingAnswer = userBlankFillingAnswer;
	}

	public String getPreAnswerId() {
		return preAnswerId;
	}

	public void setPreAnswerId(String preAnswerId) {
		this.preAnswerId = preAnswerId;
	}

	public List<OtsAnswerPair> getPreAnswerPairList() {
		return preAnswerPairList;
	}

	public void setPreAnswerPairList(List<OtsAnswerPair> preAnswerPairList) {
		this.preAnswerPairList = preAnswerPairList;
	}

	public List<String> getPreIdList() {
		return preIdList;
	}

	public void setPreIdList(List<String> preIdList) {
		this.preIdList = preIdList;
	}

	public HashMap<Integer, String> getPreUserBlankFillingAnswer() {
		return preUserBlankFillingAnswer;
	}

	public void setPreUserBlankFillingAnswer(
			HashMap<Integer, String> preUserBlankFillingAnswer) {
		this.preUserBlankFillingAnswer = preUserBlankFillingAnswer;
	}

	public String getPreUserShortAnswer() {
		return preUserShortAnswer;
	}

	public void setPreUserShortAnswer(String preUserShortAnswer) {
		this.preUserShortAnswer = preUserShortAnswer;
	}

	public String getErrorNumber() {
		return errorNumber;
	}

	public void setErrorNumber(String errorNumber) {
		this.errorNumber = errorNumber;
	}

	public boolean isPreBlankFillingDone() {
		return isPreBlankFillingDone;
	}

	public void setPreBlankFillingDone(boolean isPreBlankFillingDone) {
		this.isPreBlankFillingDone = isPreBlankFillingDone;
	}

	/**
	 * Static, so it reads the class constant and needs no instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	

	
	
}
