/*
 * Pairs a list of CategoryCourse entries with its Page. There are no setters here, so both stay
 * null unless something outside these methods fills them.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.pinaster.common.entity.Page;

/**
 * One page of the courses of a category.
 */
public class Category implements Serializable {

    private List<CategoryCourse> courseList;
    private Page page;

    public List<CategoryCourse> getCourseList() {
        return courseList;
    }

    public Page getPage() {
        return page;
    }
}
