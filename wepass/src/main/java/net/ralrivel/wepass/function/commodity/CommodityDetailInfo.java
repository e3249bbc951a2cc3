/*
 * Holds one commodity detail record as plain mutable state: several integer counters and flags, a
 * count held as a String, one nested CommodityInfo and a list of FreeInfo entries. Each field is
 * reached only through its own getter and setter, with no validation, defaults beyond Java's, or
 * derived values.
 */
package net.ralrivel.wepass.function.commodity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.FreeInfo;

public class CommodityDetailInfo extends CommonEntity{
	private int countAtmosphere;
	private int countContent;
	/**
	 * Unlike the other counts, this one is a String, so callers must parse it themselves, and it
	 * stays null until set.
	 */
	private String count;
	private int hasBuy;
	private int has;
	private int countAttitude;
	private int freeType;
	private CommodityInfo commodityInfo;
	/**
	 * The list reference is stored and returned as given, without copying, so changes made through
	 * it are seen by every holder of the same list.
	 */
	private List<FreeInfo> freeInfo;
	public int getCountAtmosphere() {
		return countAtmosphere;
	}
	public void setCountAtmosphere(int countAtmosphere) {
		this.countAtmosphere = countAtmosphere;
	}
	public int getCountContent() {
		return countContent;
	}
	public void setCountContent(int countContent) {
		this.countContent = countContent;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public int getHasBuy() {
		return hasBuy;
	}
	public void setHasBuy(int hasBuy) {
		this.hasBuy = hasBuy;
	}
	public int getHas() {
		return has;
	}
	public void setHas(int has) {
		this.has = has;
	}
	public int getCountAttitude() {
		return countAttitude;
	}
	public void setCountAttitude(int countAttitude) {
		this.countAttitude = countAttitude;
	}
	public int getFreeType() {
		return freeType;
	}
	public void setFreeType(int freeType) {
		this.freeType = freeType;
	}
	public CommodityInfo getCommodityInfo() {
		return commodityInfo;
	}
	public void setCommodityInfo(CommodityInfo commodityInfo) {
		this.commodityInfo = commodityInfo;
	}
	public List<FreeInfo> getFreeInfo() {
		return freeInfo;
	}
	public void setFreeInfo(List<FreeInfo> freeInfo) {
		this.freeInfo = freeInfo;
	}
	
}
