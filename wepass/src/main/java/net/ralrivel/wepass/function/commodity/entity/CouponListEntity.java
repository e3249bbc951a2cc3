/*
 * Wraps a list of CouponEntity items with a PageEntity for paging, on top of BaseEntity. page has
 * a getter but no setter, so no method of this class assigns it.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

public class CouponListEntity extends BaseEntity {
    /**
     * 优惠券信息
     */
    private List<CouponEntity> couponInfo;

    public List<CouponEntity> getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(List<CouponEntity> couponInfo) {
        this.couponInfo = couponInfo;
    }

    private PageEntity page;

    public PageEntity getPage() {
        return page;
    }
}
