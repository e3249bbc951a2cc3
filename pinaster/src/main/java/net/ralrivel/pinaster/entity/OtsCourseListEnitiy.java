/*
 * Wraps the list of chapter exercise arrangements, each an OtsCourseDetailEnitiy.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 章节练习的排课计划列表
 */
public class OtsCourseListEnitiy implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 排课计划 */
    private List<OtsCourseDetailEnitiy> courseArrangementsData;

    /**
     * Null until set; the setter keeps the given list itself, not a copy.
     */
    public List<OtsCourseDetailEnitiy> getCourseArrangementsData() {
        return courseArrangementsData;
    }

    public void setCourseArrangementsData(List<OtsCourseDetailEnitiy> courseArrangementsData) {
        this.courseArrangementsData = courseArrangementsData;
    }
}
