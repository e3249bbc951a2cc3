/*
 * Pairs one page of AudioEntity items with its PageEntity; because it is Serializable, Java
 * serialization of it succeeds only if the list and page contents serialize too.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 复习音频分页数据
 */
public class AudioList implements Serializable {

    private List<AudioEntity> audioList;

    private PageEntity page;

    public List<AudioEntity> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<AudioEntity> audioList) {
        this.audioList = audioList;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

}
