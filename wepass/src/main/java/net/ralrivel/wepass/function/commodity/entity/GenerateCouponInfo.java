/*
 * Checkout form of a claimed coupon, built once from a CouponEntity and read-only afterwards. The
 * constructor fills gaps so the threshold and rule never read as null.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 下单时可用的优惠券：满minAmountLimit可用(<=0为无门槛)，ruleResult为1时减discount元，否则打discount折
 */
public class GenerateCouponInfo implements Serializable {

    private String couponName;

    private BigDecimal minAmountLimit;

    private BigDecimal discount;

    private int ruleResult;

    /**
     * 取自用户已领取的优惠券；没有门槛的券minAmountLimit为0
     */
    public GenerateCouponInfo(CouponEntity coupon) {
        couponName = coupon.getCouponName();
        minAmountLimit = coupon.getMinAmountLimit() == null ? BigDecimal.ZERO : coupon.getMinAmountLimit();
        // Copied as is with no default, so discount can still be null.
        discount = coupon.getDiscount();
        // A missing rule result becomes 0, which falls into the non-1 case, the rate discount.
        ruleResult = coupon.getRuleResult() == null ? 0 : coupon.getRuleResult();
    }

    public String getCouponName() {
        return couponName;
    }

    public BigDecimal getMinAmountLimit() {
        return minAmountLimit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public int getRuleResult() {
        return ruleResult;
    }
}
