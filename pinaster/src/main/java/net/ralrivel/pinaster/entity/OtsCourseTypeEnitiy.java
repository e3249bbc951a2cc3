/*
 * Holds an exam course code and the list of its exercise activities, each an
 * OtsCourseTypeDetailEnitiy; the list is null until set, and the setter keeps the caller's list
 * rather than a copy.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考试课程的练习活动(单选/多选/不定项/章节练习/真题模拟)
 */
public class OtsCourseTypeEnitiy implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 考试课程编码 */
    private String otsCourseCode;
    /** 练习活动列表 */
    private List<OtsCourseTypeDetailEnitiy> examActivityList;

    public String getOtsCourseCode() {
        return otsCourseCode;
    }

    public void setOtsCourseCode(String otsCourseCode) {
        this.otsCourseCode = otsCourseCode;
    }

    public List<OtsCourseTypeDetailEnitiy> getExamActivityList() {
        return examActivityList;
    }

    public void setExamActivityList(List<OtsCourseTypeDetailEnitiy> examActivityList) {
        this.examActivityList = examActivityList;
    }
}
