package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of cached videos of one profession and level, by subject. Its id and name are the subject's; subclasses keep their own.
 */
public class CacheGroupEntity implements Serializable {

    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;
    private String subjectId;
    private String subjectName;
    private String subjectTypeId;
    private String subjectTypeName;
    private String termId;
    private String termName;
    private String imgUrl;
    private int videoCount;
    private boolean checked;
    private List<CacheEntity> cacheList;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<CacheEntity> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<CacheEntity> cacheList) {
        this.cacheList = cacheList;
    }

    public String getId() {
        return subjectId;
    }

    public void setId(String id) {
        this.subjectId = id;
    }

    public String getName() {
        return subjectName;
    }

    public void setName(String name) {
        this.subjectName = name;
    }

    /** A cached video or group belongs here when it has the same profession and level. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheEntity) {
            CacheEntity other = (CacheEntity) o;
            return same(professionId, other.getProfessionId()) && same(levelId, other.getLevelId());
        }
        if (o instanceof CacheGroupEntity) {
            CacheGroupEntity other = (CacheGroupEntity) o;
            return same(professionId, other.professionId) && same(levelId, other.levelId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (professionId == null ? 0 : professionId.hashCode()) * 31 + (levelId == null ? 0 : levelId.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
