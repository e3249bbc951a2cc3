/*
 * Read-only commodity line of an order or cart, carrying identifiers, image, protocol and version
 * strings, two BigDecimal prices and an evaluation flag held as text.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单(或购物车)中的一件商品
 */
public class MyOrderList implements Serializable {

    private String commodityId;

    private String commodityName;

    private int commodityType;

    private String commodityImgUrl;

    private String protocolId;

    private String versionNum;

    private BigDecimal originalPrice;

    private BigDecimal presentPrice;

    private String hasEvalation;

    /**
     * This is the only field with a setter, and it starts false. It is local selection state,
     * while every other field can only be read.
     */
    private boolean checked;

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public String getCommodityImgUrl() {
        return commodityImgUrl;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public String getHasEvalation() {
        return hasEvalation;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
