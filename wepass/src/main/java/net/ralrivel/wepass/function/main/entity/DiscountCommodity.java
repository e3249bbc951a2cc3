package net.ralrivel.wepass.function.main.entity;

import java.math.BigDecimal;
import net.ralrivel.lib.entity.CommonEntity;

/**
 * A commodity on offer: a flash sale (type 11) or a limited quantity (type 12), with its price,
 * discount, sale times and how many are sold of how many.
 */
public class DiscountCommodity extends CommonEntity {

    // 11 秒杀, 12 限量购
    private int type;
    private String commodityId;
    private String commodityName;
    private String commodityImg;
    private int commodityType;
    // 原价
    private BigDecimal commodityPrice;
    // 优惠
    private BigDecimal discount;
    // yyyy-MM-dd HH:mm:ss
    private String startTime;
    // yyyy-MM-dd HH:mm:ss
    private String endTime;
    // 总数
    private int allNum;
    // 已购
    private int buyNum;
    // 1 按折扣
    private int ruleResult;

    public int getType() {
        return type;
    }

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

    public int getRuleResult() {
        return ruleResult;
    }
}
