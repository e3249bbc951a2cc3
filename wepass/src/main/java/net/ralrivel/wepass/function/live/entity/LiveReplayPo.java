package net.ralrivel.wepass.function.live.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * 直播回放list
 */
public class LiveReplayPo extends BaseEntity {
    /**
     * A list of entries here, unlike LiveDetail, where liveDto is a single entity.
     */
    private List<LiveEntity> liveDto;

    public List<LiveEntity> getLiveDto() {
        return liveDto;
    }

    public void setLiveDto(List<LiveEntity> liveDto) {
        this.liveDto = liveDto;
    }

}
