/*
 * Pairs a Page value with a list of Comment evaluations. Both fields are null until their setters
 * are called.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.util.List;

import net.ralrivel.pinaster.common.entity.Page;

public class CommentList  {
    Page page;
    /**
     * Returned by reference, so changes to this list are seen by every holder of this CommentList.
     */
    List<Comment> evaluationList;

    public List<Comment> getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(List<Comment> evaluationList) {
        this.evaluationList = evaluationList;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
