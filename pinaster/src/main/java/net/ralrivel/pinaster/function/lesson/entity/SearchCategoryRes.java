/*
 * Wraps a list of CategoryCourse commodities, which is null until set.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;

public class SearchCategoryRes implements Serializable{

    public List<CategoryCourse> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<CategoryCourse> commodityList) {
        this.commodityList = commodityList;
    }

    List<CategoryCourse> commodityList;

}
