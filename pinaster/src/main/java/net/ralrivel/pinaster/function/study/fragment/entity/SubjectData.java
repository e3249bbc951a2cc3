/*
 * Adds a list of SubjectList entries to CommonEntity; the list reference is stored and returned
 * without copying, and is null until set.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 学科列表
 */
public class SubjectData extends CommonEntity {
    private List<SubjectList> subjectList;

    public List<SubjectList> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectList> subjectList) {
        this.subjectList = subjectList;
    }
}
