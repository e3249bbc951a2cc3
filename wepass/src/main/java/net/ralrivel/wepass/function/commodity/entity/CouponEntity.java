/*
 * Data holder for a single coupon on top of CommonEntity. It carries an identifier, a validity
 * window, threshold and discount amounts, a rule type and count, gift content, and two status
 * flags for use and receipt. The start and end times are kept as raw Strings, so any time
 * comparison needs parsing first.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.math.BigDecimal;

import net.ralrivel.lib.entity.CommonEntity;

public class CouponEntity extends CommonEntity {

    /**
     * 优惠券ID
     */
    private String couponId;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 优惠券满减的金额限制
     */
    private BigDecimal minAmountLimit;
    /**
     * 折扣
     */
    private BigDecimal discount;
    /**
     * 优惠券的类型
     */
    private int preferentialRulesType;
    /**
     * 统计优惠券的个数
     */
    private Integer ruleResult;

    /**
     * 满赠内容
     */
    private String content;
    /**
     * 优惠券是否已被使用
     */
    private int hasUse;
    /**
     * 用户是否已领取
     */
    private int hasHave;
    /**
     * 优惠券名称
     */
    private String couponName;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * No relation between minAmountLimit and discount is enforced here, and either reads null when
     * unset.
     */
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
     * ruleResult is a boxed Integer and can be null. Unboxing it into an int without a check
     * throws NullPointerException.
     */
    public Integer getRuleResult() {
        return ruleResult;
    }

    public void setRuleResult(Integer ruleResult) {
        this.ruleResult = ruleResult;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * hasUse and hasHave are int flags. Nothing in this class gives particular values a meaning.
     */
    public int getHasUse() {
        return hasUse;
    }

    public void setHasUse(int hasUse) {
        this.hasUse = hasUse;
    }

    public int getHasHave() {
        return hasHave;
    }

    public void setHasHave(int hasHave) {
        this.hasHave = hasHave;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
