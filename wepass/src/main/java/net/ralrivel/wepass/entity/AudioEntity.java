/*
 * A plain data holder for one review audio: each field is read and written only through its own
 * getter and setter, with no checks or conversions.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 复习音频：名称、地址、时长、创建时间；pause 为本地播放状态
 */
public class AudioEntity extends BaseEntity {

    private String audioUrl;

    /**
     * The length is kept as a String, so callers must parse it before doing any arithmetic with
     * it.
     */
    private String audioLength;

    private String createTime;

    /**
     * False for a new instance; only setPause changes it.
     */
    private boolean pause;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

}
