/*
 * Gathers the CacheEntity items of one subject with a cover image and a video count, and
 * implements the BaseGroupEntity accessors over its own fields. videoCount is set independently of
 * cacheList, so nothing here keeps it equal to the list's size; code that adds or removes cache
 * entries must update both.
 */
package net.ralrivel.wepass.entity;

import java.util.List;

/**
 * The cached videos of one subject, grouped for the cache lists.
 */
public class CacheGroupEntity extends BaseGroupEntity {

    // 封面
    private String imgUrl;
    // 缓存视频数量
    private int videoCount;
    /**
     * Stored and returned by reference, so changes made to the list returned by getCacheList alter
     * this group's contents directly.
     */
    private List<CacheEntity> cacheList;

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

    public List<CacheEntity> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<CacheEntity> cacheList) {
        this.cacheList = cacheList;
    }

    /**
     * These duplicate the matching CacheEntity fields instead of being derived from cacheList, so
     * a group's subject, profession and level match its entries only if the code filling the group
     * copies them across.
     */
    private String subjectId;
    private String subjectName;
    private String professionId;
    private String professionName;
    private String levelId;
    private String levelName;

    @Override
    public String getSubjectId() {
        return subjectId;
    }

    @Override
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public String getSubjectName() {
        return subjectName;
    }

    @Override
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public String getProfessionId() {
        return professionId;
    }

    @Override
    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    @Override
    public String getProfessionName() {
        return professionName;
    }

    @Override
    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    @Override
    public String getLevelId() {
        return levelId;
    }

    @Override
    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    @Override
    public String getLevelName() {
        return levelName;
    }

    @Override
    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
