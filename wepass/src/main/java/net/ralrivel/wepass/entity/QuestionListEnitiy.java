/*
 * Wraps a list of SubjectEnitiy; null until setSubjectList is called, and the same list object is
 * returned.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;

public class QuestionListEnitiy extends BaseEntity {
	
	private List<SubjectEnitiy> subjectList;

	public List<SubjectEnitiy> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectEnitiy> subjectList) {
		this.subjectList = subjectList;
	}
}
