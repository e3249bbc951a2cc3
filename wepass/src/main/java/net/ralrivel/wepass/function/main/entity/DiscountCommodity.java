package net.ralrivel.wepass.function.main.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 秒杀(type 11)或限时优惠(type 12)的商品：开始与结束时间为yyyy-MM-dd HH:mm:ss，ruleResult为1时减discount元，否则打discount折
 */
public class DiscountCommodity implements Serializable {

    private String commodityId;

    private String commodityName;

    private String commodityImg;

    private int commodityType;

    private BigDecimal commodityPrice;

    private BigDecimal discount;

    private int ruleResult;

    private int type;

    private String startTime;

    private String endTime;

    private int allNum;

    private int buyNum;

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityImg() {
        return commodityImg;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public BigDecimal getCommodityPrice() {
        return commodityPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public int getRuleResult() {
        return ruleResult;
    }

    public int getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getAllNum() {
        return allNum;
    }

    public int getBuyNum() {
        return buyNum;
    }
}
