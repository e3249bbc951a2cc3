package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One sub category of a bought package with its courses.
 */
public class MyCourseDetailList implements Serializable {

    private String subCategoryName;
    private List<MyCourseDetail> courseList;

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public List<MyCourseDetail> getCourseList() {
        return courseList;
    }
}
