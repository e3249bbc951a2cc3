/*
 * Describes one subject card with its own subjectId and subjectName plus a cover address, each
 * with a plain getter and setter.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * A subject (question bank or course) as the subject lists show it.
 */
public class SubjectEnitiy extends BaseEntity {

    /**
     * Kept as a String beside any id the entity inherits, so the two must not be confused when
     * building requests.
     */
    private String subjectId;
    private String subjectName;
    // 封面
    private String coverPictureUrl;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }
}
