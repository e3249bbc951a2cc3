/*
 * Pairs one page's course data with its Page info.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

import net.ralrivel.pinaster.common.entity.Page;

/**
 * One page of a category's exam courses.
 */
public class SubjectzyPageEnitiy implements Serializable {

    private SubjectzyWithImageEnitiy examTypeList;
    private Page page;

    /**
     * Returns a single SubjectzyWithImageEnitiy; the courses are in its getExamList.
     */
    public SubjectzyWithImageEnitiy getExamTypeList() {
        return examTypeList;
    }

    public Page getPage() {
        return page;
    }
}
