/*
 * Describes one exam course by id, course code, course name and category code. The id can only be
 * read, the code and name can be read and set, and the category code can only be set.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * 一门考试课程(题库): its OTS course code, name and category.
 */
public class SubjectzyEnitiy implements Serializable {

    private String id;
    private String otsCourseCode;
    private String otsCourseName;
    private String otsCoursecategoryCode;

    public String getId() {
        return id;
    }

    public String getOtsCourseCode() {
        return otsCourseCode;
    }

    public void setOtsCourseCode(String otsCourseCode) {
        this.otsCourseCode = otsCourseCode;
    }

    public String getOtsCourseName() {
        return otsCourseName;
    }

    public void setOtsCourseName(String otsCourseName) {
        this.otsCourseName = otsCourseName;
    }

    public void setOtsCoursecategoryCode(String otsCoursecategoryCode) {
        this.otsCoursecategoryCode = otsCoursecategoryCode;
    }
}
