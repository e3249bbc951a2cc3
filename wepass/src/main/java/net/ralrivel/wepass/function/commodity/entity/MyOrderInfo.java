/*
 * Holds one page of the user's orders on top of CommonEntity. pageDto carries the paging data and
 * myOrderList the MyOrderDetailInfo entries, and both getters return the stored references
 * directly.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.entity.PageEntity;

/**
 * 我的订单信息
 */

public class MyOrderInfo extends CommonEntity {
    private PageEntity pageDto;

    public PageEntity getPageDto() {
        return pageDto;
    }

    public void setPageDto(PageEntity pageDto) {
        this.pageDto = pageDto;
    }

    private List<MyOrderDetailInfo> myOrderList;

    public List<MyOrderDetailInfo> getMyOrderList() {
        return myOrderList;
    }

    public void setMyOrderList(List<MyOrderDetailInfo> myOrderList) {
        this.myOrderList = myOrderList;
    }
}
