/*
 * Plain data holder for one coupon rule on a commodity detail: a spending threshold and a discount
 * as BigDecimal, an integer rule type, a count and a display name. It has no logic, and unset int
 * fields read as 0 while the BigDecimal and String fields read as null.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.math.BigDecimal;

public class CommodityDetailCouponInfo {

    /**
     * 优惠券满减的金额限制
     */
    private BigDecimal minAmountLimit;
    /**
     * 折扣
     */
    private BigDecimal discount;
    /**
     * 优惠券类型
     */
    private int preferentialRulesType;
    /**
     * 统计优惠券的个数
     */
    private int ruleResult;
    /**
     * 优惠券名称
     */
    private String couponName;

    public BigDecimal getMinAmountLimit() {
        return minAmountLimit;
    }

    public void setMinAmountLimit(BigDecimal minAmountLimit) {
        this.minAmountLimit = minAmountLimit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getPreferentialRulesType() {
        return preferentialRulesType;
    }

    public void setPreferentialRulesType(int preferentialRulesType) {
        this.preferentialRulesType = preferentialRulesType;
    }

    /**
     * ruleResult is a primitive int here, unlike the Integer in CouponEntity, so a missing value
     * reads as 0 rather than null.
     */
    public int getRuleResult() {
        return ruleResult;
    }

    public void setRuleResult(int ruleResult) {
        this.ruleResult = ruleResult;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
