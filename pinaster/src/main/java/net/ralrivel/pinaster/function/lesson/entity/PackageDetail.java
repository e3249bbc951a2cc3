package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The courses of a package, grouped by sub category.
 */
public class PackageDetail implements Serializable {

    private List<SubPackage> subCategoryList;

    public List<SubPackage> getSubCategoryList() {
        return subCategoryList;
    }
}
