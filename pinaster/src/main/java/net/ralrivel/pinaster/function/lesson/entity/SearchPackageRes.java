/*
 * Wraps a list of PackageCourse commodities, which is null until set.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

public class SearchPackageRes implements Serializable {
    public List<PackageCourse> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<PackageCourse> commodityList) {
        this.commodityList = commodityList;
    }

    List<PackageCourse> commodityList;

}
