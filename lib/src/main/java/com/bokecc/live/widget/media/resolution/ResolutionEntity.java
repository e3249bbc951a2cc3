/*
 * Holds one selectable video resolution: its numeric type, display name, playback URL and whether
 * it is the one playing now. The adapter reads the name and the current flag to draw a row, and
 * the popup passes the type to its listener. Every field can be changed through a setter, and the
 * class is Serializable.
 */
package com.bokecc.live.widget.media.resolution;

import java.io.Serializable;

/**
 * 清晰度数据对象
 */
public class ResolutionEntity implements Serializable {
    /**
     * 视频清晰度类型值
     */
    private int resolutionType;
    /**
     * 视频清晰度名称
     */
    private String resolutionName;
    /**
     * 与当前清晰度对应的视频播放地址
     */
    private String playUrl;
    /**
     * 此清晰度是否是当前视频的清晰度
     */
    private boolean isCurrent;

    public ResolutionEntity(int resolutionType, String resolutionName, String playUrl, boolean isCurrent){
        this.resolutionType = resolutionType;
        this.resolutionName = resolutionName;
        this.playUrl = playUrl;
        this.isCurrent = isCurrent;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getResolutionType() {
        return resolutionType;
    }

    public void setResolutionType(int resolutionType) {
        this.resolutionType = resolutionType;
    }

    public String getResolutionName() {
        return resolutionName;
    }

    public void setResolutionName(String resolutionName) {
        this.resolutionName = resolutionName;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    /**
     * A change to this flag on an entity shown in the popup appears on screen only after
     * refreshData is called.
     */
    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }
}
