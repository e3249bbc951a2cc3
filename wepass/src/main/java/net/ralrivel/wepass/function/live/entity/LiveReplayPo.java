/*
 * Holds one page of live-replay results: a list of LiveEntity items plus the PageEntity paging
 * data, which this class exposes only through a getter.
 */
package net.ralrivel.wepass.function.live.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 直播回放list
 */
public class LiveReplayPo extends BaseEntity {
    private List<LiveEntity> liveDto;
    private PageEntity page;

    public List<LiveEntity> getLiveDto() {
        return liveDto;
    }

    public void setLiveDto(List<LiveEntity> liveDto) {
        this.liveDto = liveDto;
    }

    public PageEntity getPage() {
        return page;
    }
}
