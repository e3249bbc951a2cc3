/*
 * Holds one page of search results with its paging data; neither field has a setter, and either
 * may be null.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * One page of a lesson search.
 */
public class SearchLessonRes implements Serializable {

    private List<LessonCourse> commodityList;
    private PageEntity page;

    public List<LessonCourse> getCommodityList() {
        return commodityList;
    }

    public PageEntity getPage() {
        return page;
    }
}
