/*
 * Holds one row of the video study record for a chapter video. It covers how long and how often
 * the video was watched and where playback stopped, which subject the video belongs to, and where
 * it can be played from: a standard or high definition address, or a local file path.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * One watched chapter video of the current user, as the video study record table keeps it.
 */
public class VideoWatchRecord extends BaseEntity {

    // 章节id
    private String chapterId;
    // 累计学习时长
    private int learnSumTime;
    // 视频时长
    private int videoLength;
    // 退出位置
    private int exitPoint;
    // 学习次数
    private int learnCount;
    private String resourceId;
    private String subjectId;
    private String subjectName;
    private String subjectPictureUrl;
    /**
     * An int, while questionType next to it is a String; the two are set separately.
     */
    private int subjectType;
    private String questionType;
    // 播放时间
    private String playTime;
    // 标清
    private String sdUrl;
    // 高清
    private String hdUrl;
    // 本地文件
    private String localFilePath;

    /**
     * No code field is declared in this class; this returns the inherited one, and the class adds
     * no setter for it.
     */
    public String getCode() {
        return code;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Accumulated over every session, so it can exceed videoLength: two full views of a 300-long
     * video give 600.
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
     * The resume position in the same unit as videoLength; 150 in a 300-long video means playback
     * stopped halfway.
     */
    public int getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint(int exitPoint) {
        this.exitPoint = exitPoint;
    }

    /**
     * Counts sessions separately from learnSumTime, so three short views give 3 here even when the
     * total time is small.
     */
    public int getLearnCount() {
        return learnCount;
    }

    public void setLearnCount(int learnCount) {
        this.learnCount = learnCount;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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

    public String getSubjectPictureUrl() {
        return subjectPictureUrl;
    }

    public void setSubjectPictureUrl(String subjectPictureUrl) {
        this.subjectPictureUrl = subjectPictureUrl;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Stored as a String, so no time format is parsed or checked here.
     */
    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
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

    /**
     * Path of a copy on the device, as an alternative to the sdUrl and hdUrl addresses; it is
     * stored as given.
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
