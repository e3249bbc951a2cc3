/*
 * One page of subjects: a list of SubjectList items together with a PageEntity. Both fields are
 * null until set and are stored exactly as given.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;
import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 科目分页数据
 */
public class SubjectData extends CommonEntity {

    private List<SubjectList> subjectList;

    private PageEntity page;

    public List<SubjectList> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<SubjectList> subjectList) {
        this.subjectList = subjectList;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

}
