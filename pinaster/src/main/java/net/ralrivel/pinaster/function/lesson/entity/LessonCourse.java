/*
 * Describes a purchasable course: buy count, class hours, commodity type, cover picture, feature
 * text, network and exam flags, and original and present prices. It extends CacheGroupEntity and
 * overrides that type's id and name accessors.
 */
package net.ralrivel.pinaster.function.lesson.entity;

import java.io.Serializable;

import net.ralrivel.pinaster.entity.CacheGroupEntity;

public class LessonCourse extends CacheGroupEntity implements Serializable{
    int buyNum;
    int classHour;
    int commodityType;
    String coverPictureUrl;
    String feature;
    /**
     * These id and name fields back the overridden accessors below. A call through a
     * CacheGroupEntity reference therefore reads and writes the fields of this class.
     */
    String id;
    String  name;

    public int getBuyNum() {
        return buyNum;
    }
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }
    public int getClassHour() {
        return classHour;
    }
    public void setClassHour(int classHour) {
        this.classHour = classHour;
    }
    public int getCommodityType() {
        return commodityType;
    }
    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }
    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }
    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }
    public String getFeature() {
        return feature;
    }
    public void setFeature(String feature) {
        this.feature = feature;
    }
    @Override
    public String getId() {
        return id;
    }
    @Override
    public void setId(String id) {
        this.id = id;
    }
    @Override
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }
    public boolean isNetwork() {
        return network;
    }
    public void setNetwork(boolean network) {
        this.network = network;
    }
    /**
     * Prices are doubles. originalPrice and presentPrice are independent, and nothing here ties
     * one to the other.
     */
    public double getOriginalPrice() {
        return originalPrice;
    }
    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }
    public boolean isThroughExam() {
        return throughExam;
    }
    public void setThroughExam(boolean throughExam) {
        this.throughExam = throughExam;
    }
    public double getPresentPrice() {
        return presentPrice;
    }
    public void setPresentPrice(double presentPrice) {
        this.presentPrice = presentPrice;
    }
    /**
     * The booleans default to false and the doubles to 0.0.
     */
    boolean network;
    double originalPrice;
    boolean throughExam;
    double presentPrice;
}
