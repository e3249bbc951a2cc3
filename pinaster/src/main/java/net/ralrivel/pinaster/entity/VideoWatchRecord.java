/*
 * Holds what was watched of one section: its chapter, subject and resource ids, name and code, HD
 * and SD URLs, and a local file path. It also has three int counters for time learned, video
 * length and exit point. Every field has a plain getter and setter, and no value is checked
 * against another.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * What the user watched of one section: a row of the videoStudyRecord table.
 */
public class VideoWatchRecord implements Serializable {

    private String chapterId;
    private String name;
    private String code;
    private String subjectId;
    private String resourceId;
    private String hdUrl;
    private String sdUrl;
    private int learnSumTime;
    private int videoLength;
    private int exitPoint;
    private String localFilePath;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * hdUrl and sdUrl are stored separately; this class neither picks between them nor falls back
     * from one to the other.
     */
    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    /**
     * learnSumTime, videoLength and exitPoint are 0 on a new record, and no unit for them is
     * stated here.
     */
    public int getLearnSumTime() {
        return learnSumTime;
    }

    public void setLearnSumTime(int learnSumTime) {
        this.learnSumTime = learnSumTime;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    /**
     * Nothing here keeps exitPoint at or below videoLength.
     */
    public int getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint(int exitPoint) {
        this.exitPoint = exitPoint;
    }

    /**
     * Null unless set, and the path is not checked for existence.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
