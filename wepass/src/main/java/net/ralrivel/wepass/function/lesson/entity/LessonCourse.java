/*
 * Describes a course: purchase count, class hours, commodity type, cover, feature text, two prices
 * and two boolean flags. The overridden id and name accessors use this class's own fields rather
 * than the parent's. The class is Serializable, so instances can be written with Java
 * serialization or passed as an Intent extra.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.io.Serializable;

import net.ralrivel.wepass.entity.CacheGroupEntity;

/**
 * 公开课课程实体
 */
public class LessonCourse extends CacheGroupEntity implements Serializable{

	/**
	 * Package-private fields, so same-package code can set them without the setters.
	 */
	int buyNum;
	int classHour ;
	int commodityType;
	String coverPictureUrl ;
	String feature;
	/**
	 * id and name are stored here and returned by the overrides below, so code that reads them
	 * through CacheGroupEntity gets these values.
	 */
	String id ;
	String name ;
	boolean network ;
	/**
	 * Prices are doubles; originalPrice and presentPrice are set independently, and nothing
	 * relates one to the other.
	 */
	double originalPrice;
	boolean throughExam ;
	double presentPrice ;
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
	/**
	 * Overrides the parent accessor to read this class's own id field.
	 */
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
}
