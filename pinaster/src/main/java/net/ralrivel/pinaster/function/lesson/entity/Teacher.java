/*
 * Holds a teacher's brief text, chName and photo URL string.
 */
package net.ralrivel.pinaster.function.lesson.entity;

public class Teacher {
    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Fields are package-private and declared after their accessors, and each defaults to null
     * until set.
     */
    String brief;
    String chName;
    String photoUrl;
}
