/*
 * Serializable holder for a term's id, name and question URL. All three are plain strings, set and
 * read through getters and setters with no checks.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 学期：我的网课、我的练题的一页（termId "noTerm" 为随时学）；内容提供商一项时带题库地址 questionUrl
 */
public class TermEntity implements Serializable {

    private String termId;
    private String termName;
    /**
     * Null unless set, and nothing here requires it for any particular termId.
     */
    private String questionUrl;

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }
}
