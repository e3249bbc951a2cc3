package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.pinaster.common.entity.Page;

/**
 * One page of the course packages of a category.
 */
public class Package implements Serializable {

    private List<PackageCourse> coursePackageList;
    private Page page;

    public List<PackageCourse> getCoursePackageList() {
        return coursePackageList;
    }

    public Page getPage() {
        return page;
    }
}
