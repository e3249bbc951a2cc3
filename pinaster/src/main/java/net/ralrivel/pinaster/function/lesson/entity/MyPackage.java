package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.pinaster.common.entity.Page;

/**
 * One page of the courses and packages the user has bought.
 */
public class MyPackage implements Serializable {

    private List<MyPackageCourse> orderList;
    private Page page;

    public List<MyPackageCourse> getOrderList() {
        return orderList;
    }

    public Page getPage() {
        return page;
    }
}
