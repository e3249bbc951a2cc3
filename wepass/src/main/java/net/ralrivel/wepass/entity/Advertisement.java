package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * One open-screen advertisement: its picture and what a tap opens, a commodity (commodityId,
 * title) or a web page (url).
 */
public class Advertisement extends BaseEntity {

    // 标题
    private String title;
    // 图片地址
    private String pictrueUrl;
    // 商品id
    private String commodityId;
    // 链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPictrueUrl() {
        return pictrueUrl;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getUrl() {
        return url;
    }
}
