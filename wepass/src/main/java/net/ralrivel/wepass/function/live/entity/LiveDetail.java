/*
 * Carries the data for a live room's video and courseware screen. It holds an H5 page URL, the
 * main LiveEntity, its list of Room entries, a purchase flag kept as an int, the commodity id and
 * the flower count for the session. Every field is read and written only through plain getters and
 * setters, with no checks or conversion.
 */
package net.ralrivel.wepass.function.live.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.function.lesson.entity.Room;

/**
 * 直播间--视频/课件列表界面接口
 */

public class LiveDetail extends BaseEntity {
    private String h5Url;
    private LiveEntity liveDto;
    private List<Room> rooms;
    private int hasBuy;
    private String commodityId; //商品Id
    private int flowerNum; //本场花的数量
    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public LiveEntity getLiveDto() {
        return liveDto;
    }

    public void setLiveDto(LiveEntity liveDto) {
        this.liveDto = liveDto;
    }


    public int getHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(int hasBuy) {
        this.hasBuy = hasBuy;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }


    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }


    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }
}
