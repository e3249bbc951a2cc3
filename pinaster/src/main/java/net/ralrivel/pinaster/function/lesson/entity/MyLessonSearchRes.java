/*
 * Wraps a list of MyLessonData as a BaseEntity subclass.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.function.study.fragment.entity.MyLessonData;

public class MyLessonSearchRes extends BaseEntity {
    public List<MyLessonData> getMyLessonDataList() {
        return myLessonDataList;
    }

    public void setMyLessonDataList(List<MyLessonData> myLessonDataList) {
        this.myLessonDataList = myLessonDataList;
    }

    /**
     * Null until setMyLessonDataList is called, so callers must check for null before iterating.
     */
    List<MyLessonData> myLessonDataList;


}
