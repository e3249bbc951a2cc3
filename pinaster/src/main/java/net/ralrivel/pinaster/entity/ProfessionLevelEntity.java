/*
 * Describes one profession level with its id and name pairs, a picture URL, its subjects and a
 * question count. The ids, names and count are read-only; only the picture URL and the subject
 * list have setters.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A profession level of the free question bank with its subjects.
 */
public class ProfessionLevelEntity implements Serializable {

    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;
    private String phopoUrl;
    private List<SubjectEnitiy> subjectList;
    private String num;

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getPhopoUrl() {
        return phopoUrl;
    }

    public void setPhopoUrl(String phopoUrl) {
        this.phopoUrl = phopoUrl;
    }

    public List<SubjectEnitiy> getSubjectList() {
        return subjectList;
    }

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show here.
     */
    public void setSubjectList(List<SubjectEnitiy> subjectList) {
        this.subjectList = subjectList;
    }

    /** The number of questions of this level. */
    public String getNum() {
        return num;
    }
}
