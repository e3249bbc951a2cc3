/*
 * Plain bean with two string fields, lessonSub and lessonLevel, each read and written through its
 * own getter and setter with no checks.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

public class RecommendLessonData {
    private String lessonSub;

    private String lessonLevel;

    public String getLessonSub() {
        return lessonSub;
    }

    public void setLessonSub(String lessonSub) {
        this.lessonSub = lessonSub;
    }

    public String getLessonLevel() {
        return lessonLevel;
    }

    public void setLessonLevel(String lessonLevel) {
        this.lessonLevel = lessonLevel;
    }
}
