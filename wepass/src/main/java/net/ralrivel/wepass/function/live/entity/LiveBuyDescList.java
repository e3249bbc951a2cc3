/*
 * Holds the full list of periods, as LiveCourse items, for a multi-period live purchase, through a
 * plain getter and setter.
 */
package net.ralrivel.wepass.function.live.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 直播购买多期的 列表类
 */
public class LiveBuyDescList extends CommonEntity {

    private List<LiveCourse> allList; //所有期数列表

    public List<LiveCourse> getAllList() {
        return allList;
    }

    public void setAllList(List<LiveCourse> allList) {
        this.allList = allList;
    }
}
