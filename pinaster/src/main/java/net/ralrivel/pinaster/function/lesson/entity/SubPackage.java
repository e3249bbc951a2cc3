package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One sub category of a package with its courses.
 */
public class SubPackage implements Serializable {

    private String subCategoryName;
    private List<SubPackageCourse> courseList;

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public List<SubPackageCourse> getCourseList() {
        return courseList;
    }
}
