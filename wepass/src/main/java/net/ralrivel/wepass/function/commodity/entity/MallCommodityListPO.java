/*
 * Carries one page of mall commodity results: a list of CommodityInfo with a getter and setter,
 * and page details that have a getter but no setter here.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 商城商品列表
 */

public class MallCommodityListPO extends BaseEntity {
    /**
     * List of mall commodities; null until set.
     */
    private List<CommodityInfo> appCommodityList;

    /**
     * Returns the stored list reference itself, so changes by callers show up here.
     */
    public List<CommodityInfo> getAppCommodityList() {
        return appCommodityList;
    }

    public void setAppCommodityList(List<CommodityInfo> appCommodityList) {
        this.appCommodityList = appCommodityList;
    }

    private PageEntity page;

    public PageEntity getPage() {
        return page;
    }
}
