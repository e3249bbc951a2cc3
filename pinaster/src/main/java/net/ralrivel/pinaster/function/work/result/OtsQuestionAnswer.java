/*
 * Carries a user's answer to one question as serializable data. The answer content stays a JSON
 * string, and a compound question nests its sub-answers as further instances of this class, so the
 * answers form a tree.
 */
package net.ralrivel.pinaster.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 用户对一道题目的作答
 */
public class OtsQuestionAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 题目ID */
    private String questionId;
    /** 作答内容(json) */
    private String content;
    /** 复合题小题的作答 */
    private List<OtsQuestionAnswer> subQuestionAnswerList;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null until set, so code walking the answer tree must check for it before descending.
     */
    public List<OtsQuestionAnswer> getSubQuestionAnswerList() {
        return subQuestionAnswerList;
    }

    public void setSubQuestionAnswerList(List<OtsQuestionAnswer> subQuestionAnswerList) {
        this.subQuestionAnswerList = subQuestionAnswerList;
    }
}
