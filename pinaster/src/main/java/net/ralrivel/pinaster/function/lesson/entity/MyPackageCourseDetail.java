package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The courses of a bought package, by sub category.
 */
public class MyPackageCourseDetail implements Serializable {

    private List<MyCourseDetailList> subCategoryList;

    public List<MyCourseDetailList> getSubCategoryList() {
        return subCategoryList;
    }
}
