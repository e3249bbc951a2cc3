/*
 * Groups a commodity's discount data on top of CommonEntity. couponInfo lists coupon rules as
 * CommodityDetailCouponInfo, and preferentialInfo lists discounted items as DiscountCommodity.
 * Both lists are stored and returned as the same references, so changing a returned list changes
 * this object's data.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.function.main.entity.DiscountCommodity;

public class CommodityDiscountInfo extends CommonEntity {
    /**
     * 优惠券信息
     */
    private List<CommodityDetailCouponInfo> couponInfo;
    /**
     * 优惠商品信息
     */
    private List<DiscountCommodity> preferentialInfo;

    public List<CommodityDetailCouponInfo> getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(List<CommodityDetailCouponInfo> couponInfo) {
        this.couponInfo = couponInfo;
    }

    public List<DiscountCommodity> getPreferentialInfo() {
        return preferentialInfo;
    }

    public void setPreferentialInfo(List<DiscountCommodity> preferentialInfo) {
        this.preferentialInfo = preferentialInfo;
    }
}
