/*
 * Read-only record of one bought exam course, with its code, name and category code. All three are
 * Strings, and there are no setters in this class.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

/**
 * An exam course the user has bought.
 */
public class MyBuyCourse implements Serializable {

    private String otsCourseCode;
    private String otsCourseName;
    private String otsCoursecategoryCode;

    public String getOtsCourseCode() {
        return otsCourseCode;
    }

    public String getOtsCourseName() {
        return otsCourseName;
    }

    public String getOtsCoursecategoryCode() {
        return otsCoursecategoryCode;
    }
}
