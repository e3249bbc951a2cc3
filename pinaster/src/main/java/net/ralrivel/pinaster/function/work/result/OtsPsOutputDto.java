/*
 * Describes one section of a paper as serializable data: a section name and the list of
 * OtsPaperQuestion items in it, with plain getters and setters.
 */
package net.ralrivel.pinaster.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷的一个部分
 */
public class OtsPsOutputDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 部分名称 */
    private String name;
    /** 该部分的试题 */
    private List<OtsPaperQuestion> paperQuestionList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, or null until a list is set.
     */
    public List<OtsPaperQuestion> getPaperQuestionList() {
        return paperQuestionList;
    }

    public void setPaperQuestionList(List<OtsPaperQuestion> paperQuestionList) {
        this.paperQuestionList = paperQuestionList;
    }
}
