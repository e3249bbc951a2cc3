/*
 * Plain data holder for one free resource: its name, two URLs, a time string and the name of the
 * commodity it belongs to. It has no logic and no base class, and every field is a String that
 * reads null until set.
 */
package net.ralrivel.wepass.function.commodity.entity;

public class FreeInfo {
    /**
     * 资源名称
     */
    private String resourceName;
    /**
     * 资源查看路径
     */
    private String resourceUrlHq;
    /**
     * 资源播放路径
     */
    private String resourceUrlBq;
    /**
     * 资源时间
     */
    private String resourceTime;
    /**
     * 该资源所属商品的名称
     */
    private String productName;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * resourceUrlHq and resourceUrlBq are independent fields. The class never falls back from one
     * to the other when either is null.
     */
    public String getResourceUrlHq() {
        return resourceUrlHq;
    }

    public void setResourceUrlHq(String resourceUrlHq) {
        this.resourceUrlHq = resourceUrlHq;
    }

    public String getResourceUrlBq() {
        return resourceUrlBq;
    }

    public void setResourceUrlBq(String resourceUrlBq) {
        this.resourceUrlBq = resourceUrlBq;
    }

    public String getResourceTime() {
        return resourceTime;
    }

    public void setResourceTime(String resourceTime) {
        this.resourceTime = resourceTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
