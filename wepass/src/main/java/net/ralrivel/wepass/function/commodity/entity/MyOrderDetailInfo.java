/*
 * Serializable record of one order in the user's order list. It holds the cart instance id, paid
 * and original amounts, the order id and number, int status, type and source codes, a time string,
 * and the line items as MyOrderList. It can travel in an Intent or Bundle, but detailList
 * serializes only if its list and every element are serializable; otherwise writing throws
 * NotSerializableException.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 我的订单信息
 */

public class MyOrderDetailInfo implements Serializable {
    /** 购物车ID */
    private String instanceId;
    /**
     * 实际支付的价格
     */
    private BigDecimal payPrice;
    /**
     * 原价
     */
    private BigDecimal originalCost;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 订单是否关闭
     */
    private int isClose;
    /**
     * 订单是否支付
     */
    private int payStatus;
    /**
     * 订单类型
     */
    private int orderType;
    /**
     * 订单来源
     */
    private int orderSource;
    /**
     * time is a plain String, and no format is enforced here.
     */
    private String time;
    /**
     * 订单列表
     */
    private List<MyOrderList> detailList;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * payPrice and originalCost are both BigDecimal, and the class never computes one from the
     * other. A saving shown as their difference must be derived by the caller with subtract.
     */
    public BigDecimal getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(BigDecimal originalCost) {
        this.originalCost = originalCost;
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

    /**
     * isClose and payStatus are int codes rather than booleans. Nothing here maps their values to
     * states.
     */
    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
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

    public List<MyOrderList> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<MyOrderList> detailList) {
        this.detailList = detailList;
    }
}
