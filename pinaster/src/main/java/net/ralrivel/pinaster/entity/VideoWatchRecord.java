package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * Where the user left a lesson video: the section (chapterId), its urls, the exit point and the time watched, kept by VideoStudyRecordDao.
 */
public class VideoWatchRecord implements Serializable {

    private String chapterId;
    private String name;
    private String code;
    private String resourceId;
    private String subjectId;
    private int exitPoint;
    private int learnSumTime;
    private int videoLength;
    private String sdUrl;
    private String hdUrl;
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

    public String getResourceId() {
        return resourceId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint(int exitPoint) {
        this.exitPoint = exitPoint;
    }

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

    public String getSdUrl() {
        return sdUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
