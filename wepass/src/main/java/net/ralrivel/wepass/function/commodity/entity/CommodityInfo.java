/*
 * Serializable data holder for one shop commodity: its identity, names, prices, class hours,
 * picture URLs, purchase counts, protocol reference and review figures. It has no behavior beyond
 * getters and setters that store and return each field as is. Because it implements Serializable
 * and its fields are Strings, BigDecimals and primitives, it can be placed in an Intent or Bundle
 * extra without custom code.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商城商品
 */

public class CommodityInfo implements Serializable{
    /**
     * 商品id
     */
    private String id;
    /**
     *商品名称
     */
    private String name;
    /**
     *商品类型
     */
    private int commodityType;
    /**
     * 内部名称
     */
    private String internalName;
    /**
     * appContent and appCoverPictureUrl sit beside content and coverPictureUrl as separate fields.
     * The class never derives one pair from the other, so each must be set on its own.
     */
    private String appContent;
    private String appCoverPictureUrl;
    /**
     * 特性
     */
    private String feature;
    /**
     * 原价
     */
    private BigDecimal originalPrice;
    /**
     * 现价
     */
    private BigDecimal presentPrice;
    /**
     * 课时
     */
    private int classHour;
    /**
     * 商品的图片路径
     */
    private String coverPictureUrl;
    /**
     * 显示商品图片有无左上角的“通过考试”
     */
    private boolean throughExam;
    /**
     * 购买数量
     */
    private int buyNum;
    /**
     * 商品内容
     */
    private String content;
    /**
     * 入学协议ID
     */
    private String protocolId;
    /**
     * 入学协议版本
     */
    private String protocolVersion;
    /**
     * 已被购买的数量
     */
    private int actualBuyNum;
    /**
     * 当前所有的商品数量
     */
    private String allNum;
    /**
     * 是否有满赠
     */
    private int hasFullCut;
    /**
     * 是否有优惠券
     */
    private int  hasPreference;
    /**
     * 商品评价数量
     */
    private String evaluationNum;
    /**
     * 商品评价平均数
     */
    private String evaluationAvgNum;

    /**
     * hasFullCut and hasPreference are int flags, not booleans like throughExam. Nothing in this
     * class maps particular values to meanings.
     */
    public int getHasFullCut() {
        return hasFullCut;
    }

    public void setHasFullCut(int hasFullCut) {
        this.hasFullCut = hasFullCut;
    }

    public int getHasPreference() {
        return hasPreference;
    }

    public void setHasPreference(int hasPreference) {
        this.hasPreference = hasPreference;
    }

    /**
     * allNum is a String while actualBuyNum and buyNum are ints. Comparing stock with sales
     * therefore needs a parse first, and Integer.parseInt throws NumberFormatException on
     * non-numeric text.
     */
    public String getAllNum() {
        return allNum;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * The review count and average arrive as text. They can be shown directly but must be parsed
     * before any arithmetic.
     */
    public String getEvaluationNum() {
        return evaluationNum;
    }

    public void setEvaluationNum(String evaluationNum) {
        this.evaluationNum = evaluationNum;
    }

    public String getEvaluationAvgNum() {
        return evaluationAvgNum;
    }

    public void setEvaluationAvgNum(String evaluationAvgNum) {
        this.evaluationAvgNum = evaluationAvgNum;
    }

    public String getAppCoverPictureUrl() {
        return appCoverPictureUrl;
    }

    public void setAppCoverPictureUrl(String appCoverPictureUrl) {
        this.appCoverPictureUrl = appCoverPictureUrl;
    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public int getActualBuyNum() {
        return actualBuyNum;
    }

    public void setActualBuyNum(int actualBuyNum) {
        this.actualBuyNum = actualBuyNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * Prices are BigDecimal so amounts keep exact decimal values. Compare them with compareTo
     * rather than equals, because equals also checks scale: 1.0 and 1.00 are not equal.
     */
    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(BigDecimal presentPrice) {
        this.presentPrice = presentPrice;
    }

    /**
     * classHour, buyNum and actualBuyNum are primitives, so they read 0 when never set.
     */
    public int getClassHour() {
        return classHour;
    }

    public void setClassHour(int classHour) {
        this.classHour = classHour;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    /**
     * throughExam uses the is prefix of a boolean getter and reads false until set.
     */
    public boolean isThroughExam() {
        return throughExam;
    }

    public void setThroughExam(boolean throughExam) {
        this.throughExam = throughExam;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
