/*
 * Holds four string fields readable only through getters. The class never assigns them itself, so
 * any field left unfilled reads as null.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;

/**
 * 课程目录中一项的直播或资料：直播有id与名称，资料有名称与地址
 */
public class CommodityResourceEntity implements Serializable {

    private String id;

    private String name;

    private String resourceName;

    private String resourceUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
