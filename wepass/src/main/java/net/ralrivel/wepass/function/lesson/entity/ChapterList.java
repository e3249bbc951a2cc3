/*
 * Represents one lesson resource as a group holding its chapters in dataList. It also carries
 * cover, click count, purchase and unlock state, viewing progress, and the subject, profession and
 * level it belongs to. The overridden subject, profession and level accessors read and write this
 * class's own fields. dataList starts empty, so getDataList is non-null unless setDataList(null)
 * is called.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.wepass.entity.BaseGroupEntity;

public class ChapterList extends BaseGroupEntity {
	private boolean isCollect;
	/**
	 * Two int flags, kept as ints rather than booleans, exactly as in Chapter.
	 */
	private int loginFree;
	private int logoutFree;
	private int clickTimes;
	private String coverPictureUrl;
	private long duration; // 视频总时长
	private long learnTime; // 学习过的时长
	/**
	 * Null until set.
	 */
	private Date exitTime; // 离开的时间
	private String resourceName;// 资源名字

	private boolean isDeblocking;  //true : 闯关解锁 ，false ： 观看视频解锁
	private boolean hasDeblocking; //是否有闯关解锁权限(根据条件)
	private boolean hasBuy; // true : 已经购买，false : 没有购买(显示马上购买按钮)
	/**
	 * These fields back the overridden BaseGroupEntity accessors below, so the values live in this
	 * subclass.
	 */
	private String subjectId;
	private String subjectName;
	private String professionId;
	private String professionName;
	private String levelId;
	private String levelName;
	
	/**
	 * The explicit false equals the default.
	 */
	private boolean hasQuestion=false;
	
	/**
	 * Package-private and shared with callers through getDataList without copying, so edits by
	 * callers change this entity's chapter list.
	 */
	List<Chapter> dataList=new ArrayList<Chapter>();
	
	
	
	@Override
	public String getLevelId() {
		return levelId;
	}

	@Override
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	@Override
	public String getProfessionId() {
		return professionId;
	}

	@Override
	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	@Override
	public String getLevelName() {
		return levelName;
	}

	@Override
	public void setLevelName(String levelName) {
		this.levelName = levelName;

	}

	public int getClickTimes() {
		return clickTimes;
	}

	public void setClickTimes(int clickTimes) {
		this.clickTimes = clickTimes;
	}

	public boolean isCollect() {
		return isCollect;
	}

	/**
	 * Both setIsCollect and setCollect write the same field.
	 */
	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	@Override
	public String getProfessionName() {
		return professionName;
	}

	@Override
	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public boolean isHasQuestion() {
		return hasQuestion;
	}

	public void setHasQuestion(boolean hasQuestion) {
		this.hasQuestion = hasQuestion;
	}

	public List<Chapter> getDataList() {
		return dataList;
	}

	public void setDataList(List<Chapter> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Same effect as setIsCollect.
	 */
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isHasBuy() {
		return hasBuy;
	}

	public void setHasBuy(boolean hasBuy) {
		this.hasBuy = hasBuy;
	}

	public boolean isDeblocking() {
		return isDeblocking;
	}

	public void setDeblocking(boolean isDeblocking) {
		this.isDeblocking = isDeblocking;
	}

	public boolean isHasDeblocking() {
		return hasDeblocking;
	}

	public void setHasDeblocking(boolean hasDeblocking) {
		this.hasDeblocking = hasDeblocking;
	}

	public String getCoverPictureUrl() {
		return coverPictureUrl;
	}

	public void setCoverPictureUrl(String coverPictureUrl) {
		this.coverPictureUrl = coverPictureUrl;
	}

	@Override
	public String getSubjectName() {
		return subjectName;
	}

	@Override
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Override
	public String getSubjectId() {
		return subjectId;
	}

	@Override
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
		
	}

	public long getLearnTime() {
		return learnTime;
	}

	public void setLearnTime(long learnTime) {
		this.learnTime = learnTime;
	}

	public Date getExitTime() {
		return exitTime;
	}

	public void setExitTime(Date exitTime) {
		this.exitTime = exitTime;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getLogoutFree() {
		return logoutFree;
	}

	public void setLogoutFree(int logoutFree) {
		this.logoutFree = logoutFree;
	}

	public int getLoginFree() {
		return loginFree;
	}

	public void setLoginFree(int loginFree) {
		this.loginFree = loginFree;
	}
}
