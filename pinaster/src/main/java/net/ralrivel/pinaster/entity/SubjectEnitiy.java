package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * A subject of a profession level in the free question bank.
 */
public class SubjectEnitiy implements Serializable {

    private String id;
    private String name;
    private String coverPictureUrl;
    private String professionName;
    private String levelName;
    private String subjectName;

    public String getId() {
        return id;
    }

    /** The same id, under the name the old question-bank screens read it by. */
    public String getSubjectId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
