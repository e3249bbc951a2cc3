/*
 * Flattens orders into list rows that all share one shape. Every instance carries both the
 * order-level fields (ids, source, payment and close codes, type, time) and the commodity-level
 * fields (id, name, type, image, protocol, version, evaluation flag, prices), and level tells
 * which subset a row is meant for. All fields are plain mutable properties with no validation or
 * derived values, so whoever builds the rows must fill the fields that match each level.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 我的订单列表的一行：level 0为订单头，1为订单中的一件商品，2为订单尾(合计与操作)
 */
public class MyOrderDetailInfoPO implements Serializable {

    /**
     * No range check is made, so a value outside 0 to 2 is stored as given.
     */
    private int level;

    /**
     * orderId and orderNo are kept apart, and neither is derived from the other here.
     */
    private String orderId;

    private String orderNo;

    private int orderSource;

    /**
     * payStatus and isClose are plain integer codes. The class neither interprets nor checks them.
     */
    private int payStatus;

    private int isClose;

    private int orderType;

    private String time;

    private String commodityId;

    private String commodityName;

    private int commodityType;

    private String commodityImgUrl;

    private String protocolId;

    private String versionNum;

    /**
     * hasEvalation is a String, not a boolean, so callers have to compare its text rather than
     * test it as a flag.
     */
    private String hasEvalation;

    /**
     * The four amounts are independent. None is computed from the others, so a footer row's totals
     * must be set explicitly and are never summed here.
     */
    private BigDecimal originalPrice;

    private BigDecimal presentPrice;

    private BigDecimal payPrice;

    private BigDecimal originalCost;

    /**
     * The setter stores the MyOrderDetailInfo reference exactly as passed, next to the fields
     * copied into this row.
     */
    private MyOrderDetailInfo myOrderDetailInfo;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public String getCommodityImgUrl() {
        return commodityImgUrl;
    }

    public void setCommodityImgUrl(String commodityImgUrl) {
        this.commodityImgUrl = commodityImgUrl;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getHasEvalation() {
        return hasEvalation;
    }

    public void setHasEvalation(String hasEvalation) {
        this.hasEvalation = hasEvalation;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(BigDecimal presentPrice) {
        this.presentPrice = presentPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public BigDecimal getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(BigDecimal originalCost) {
        this.originalCost = originalCost;
    }

    public MyOrderDetailInfo getMyOrderDetailInfo() {
        return myOrderDetailInfo;
    }

    public void setMyOrderDetailInfo(MyOrderDetailInfo myOrderDetailInfo) {
        this.myOrderDetailInfo = myOrderDetailInfo;
    }
}
