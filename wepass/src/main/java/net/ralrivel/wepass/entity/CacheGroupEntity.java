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
}
