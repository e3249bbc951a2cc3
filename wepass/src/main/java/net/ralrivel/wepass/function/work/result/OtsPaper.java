/*
 * Serializable description of a paper, holding its name, number, score, counters, integer codes
 * for form, privacy, judgement mode, difficulty and similar settings, and two lists.
 * questionCategoryItemCodes is a list of strings. psOutputDto is the flat list of OtsPsOutputDto
 * nodes that carry the paper's sections and questions. Both lists start as empty ArrayLists, and
 * every accessor passes values straight through.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OtsPaper implements Serializable {
	/**
	 * Keeping this ID unchanged lets earlier serialized papers be read back.
	 */
	private static final long serialVersionUID = 1819375421132364826L;
	/**
	 * currentQuestionNum and answerTimeLength are plain ints starting at 0; nothing here ties
	 * currentQuestionNum to the size of psOutputDto or its question lists.
	 */
	private int currentQuestionNum;
    private int answerTimeLength;
    /**
     * score is a float, so totals built by adding question scores can carry rounding error; for
     * example, 0.1 added ten times is not exactly 1.0.
     */
    private float score;
    private String name;
    /**
     * isPrivate and the other int codes are stored as raw integers, and their values are not
     * checked here.
     */
    private int isPrivate;
    private int paperForm;
    private int usedCount;
    private String number;
    private int achievementType;
    private String creatorId;
    private int judgementmode;
    private String paperCategoryId;
    private String questionCategoryId;
    private int comprehensive;
    private int difficultyDegree;
    /**
     * Both lists start empty rather than null, so a freshly built paper can be iterated at once.
     */
    private List<String> questionCategoryItemCodes = new ArrayList<String>();
    private List<OtsPsOutputDto> psOutputDto=new ArrayList<OtsPsOutputDto>();

    public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public float getScore() {
        return score;
    }
    public void setScore(float score) {
        this.score = score;
    }
    public String getNumber() {
        return number;
    }
    public void setNumber(String number) {
        this.number = number;
    }
    public int getCurrentQuestionNum() {
        return currentQuestionNum;
    }
    public void setCurrentQuestionNum(int currentQuestionNum) {
        this.currentQuestionNum = currentQuestionNum;
    }
    public int getAnswerTimeLength() {
        return answerTimeLength;
    }
    public void setAnswerTimeLength(int answerTimeLength) {
        this.answerTimeLength = answerTimeLength;
    }
    public int getAchievementType() {
        return achievementType;
    }
    public void setAchievementType(int achievementType) {
        this.achievementType = achievementType;
    }
    /**
     * Returns the live list, not a copy, so adding to it changes this paper.
     */
    public List<String> getQuestionCategoryItemCodes() {
        return questionCategoryItemCodes;
    }
    public void setQuestionCategoryItemCodes(List<String> questionCategoryItemCodes) {
        this.questionCategoryItemCodes = questionCategoryItemCodes;
    }
    public int getPaperForm() {
        return paperForm;
    }
    public void setPaperForm(int paperForm) {
        this.paperForm = paperForm;
    }
    public int getIsPrivate() {
        return isPrivate;
    }
    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getComprehensive() {
        return comprehensive;
    }
    public void setComprehensive(int comprehensive) {
        this.comprehensive = comprehensive;
    }
    public int getDifficultyDegree() {
        return difficultyDegree;
    }
    public void setDifficultyDegree(int difficultyDegree) {
        this.difficultyDegree = difficultyDegree;
    }
    public int getUsedCount() {
        return usedCount;
    }
    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
    public int getJudgementmode() {
        return judgementmode;
    }
    public void setJudgementmode(int judgementmode) {
        this.judgementmode = judgementmode;
    }
    public String getPaperCategoryId() {
        return paperCategoryId;
    }
    public void setPaperCategoryId(String paperCategoryId) {
        this.paperCategoryId = paperCategoryId;
    }
    public String getQuestionCategoryId() {
        return questionCategoryId;
    }
    public void setQuestionCategoryId(String questionCategoryId) {
        this.questionCategoryId = questionCategoryId;
    }
	public List<OtsPsOutputDto> getPsOutputDto() {
		return psOutputDto;
	}
	/**
	 * Replaces the list reference; passing null makes getPsOutputDto return null.
	 */
	public void setPsOutputDto(List<OtsPsOutputDto> psOutputDto) {
		this.psOutputDto = psOutputDto;
	}
    
}
