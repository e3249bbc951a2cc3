package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.pinaster.common.entity.Page;

/**
 * One page of the exam courses the user has bought.
 */
public class MyBuyCoursePage implements Serializable {

    private List<MyBuyCourse> examList;
    private Page page;

    public List<MyBuyCourse> getExamList() {
        return examList;
    }

    public Page getPage() {
        return page;
    }
}
