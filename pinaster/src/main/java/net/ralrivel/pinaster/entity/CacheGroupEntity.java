/*
 * Groups the cached videos of one subject with that subject's hierarchy ids and names and an image
 * url, for display as one list entry. getId, getName, setId and setName are aliases that read and
 * write subjectId and subjectName, so a group is keyed by its subject. The on-screen tick flag is
 * transient and is left out by Java serialization.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The cached videos of one subject, grouped for the cache lists.
 */
public class CacheGroupEntity implements Serializable {
    /** Whether the row is ticked for deleting; kept on screen only. */
    private transient boolean checked;


    /**
     * These hierarchy fields are set on their own; this class does not copy them from the entries
     * in cacheList, so the group and its entries hold the same values only if the code that fills
     * them sets both.
     */
    private String levelId;
    private String levelName;
    private String professionId;
    private String professionName;
    private String subjectTypeId;
    private String subjectTypeName;
    private String termId;
    private String termName;
    private String subjectId;
    private String subjectName;
    private String imgUrl;
    /**
     * Null until setCacheList is called; the setter keeps the given list itself, not a copy.
     */
    private List<CacheEntity> cacheList;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getSubjectTypeId() {
        return subjectTypeId;
    }

    public void setSubjectTypeId(String subjectTypeId) {
        this.subjectTypeId = subjectTypeId;
    }

    public String getSubjectTypeName() {
        return subjectTypeName;
    }

    public void setSubjectTypeName(String subjectTypeName) {
        this.subjectTypeName = subjectTypeName;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<CacheEntity> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<CacheEntity> cacheList) {
        this.cacheList = cacheList;
    }

    /** The subject's id; a course or subject that extends this keeps its own. */
    public String getId() {
        // Same value as getSubjectId; setId writes that field too, so after setId("a") both getId
        // and getSubjectId return "a".
        return subjectId;
    }

    public void setId(String id) {
        this.subjectId = id;
    }

    /**
     * Alias of getSubjectName; setName and setSubjectName write the same field, so whichever is
     * called last decides the value.
     */
    public String getName() {
        return subjectName;
    }

    public void setName(String name) {
        this.subjectName = name;
    }

    /**
     * The field is transient, so a group restored by Java deserialization reads false here.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
