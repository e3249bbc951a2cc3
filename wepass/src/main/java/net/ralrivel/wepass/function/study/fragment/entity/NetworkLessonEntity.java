/*
 * Serializable holder for one course entry: subject id and name, image URL, a mature flag, two
 * durations and a commodity id. Each field has a plain getter and setter.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 我的网课 / 我的练题的一门课：科目、封面、是否过期、视频总时长与已学时长（秒）、所属商品
 */
public class NetworkLessonEntity implements Serializable {

    private String subjectId;
    private String subjectName;
    private String imgUrl;
    /**
     * mature is false until set.
     */
    private boolean mature;
    /**
     * Both durations are plain longs with no conversion or bounds. Nothing here keeps learnTime at
     * or below videoTime.
     */
    private long videoTime;
    private long learnTime;
    /**
     * Kept apart from subjectId. Nothing links or checks the two.
     */
    private String commodityId;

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

    public boolean isMature() {
        return mature;
    }

    public void setMature(boolean mature) {
        this.mature = mature;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(long learnTime) {
        this.learnTime = learnTime;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
