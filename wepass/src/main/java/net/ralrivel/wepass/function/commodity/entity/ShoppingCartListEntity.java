/*
 * Wraps the shopping cart contents as a list of MyOrderList items plus a PageEntity, on top of
 * BaseEntity. page has only a getter, while commodityList has both a getter and a setter.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.entity.PageEntity;

public class ShoppingCartListEntity extends BaseEntity {
    private List<MyOrderList> commodityList;

    public List<MyOrderList> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<MyOrderList> commodityList) {
        this.commodityList = commodityList;
    }

    private PageEntity page;

    public PageEntity getPage() {
        return page;
    }
}
