/*
 * Pairs one page of Comment objects with the Page that describes it; both stay null until set.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.util.List;

import net.ralrivel.wepass.common.entity.Page;

public class CommentList {
	List<Comment> evaluationList;
	Page page;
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
