/*
 * Models one node in a chapter tree. childList holds the children, and parentId refers to the
 * parent by id. Each node also holds playback URLs and sizes for two qualities, learning progress
 * (learnTime, exitPosition, learnCount), access flags, and cache and check state. treeNode links
 * the chapter to its tree-view node. It is transient, so Java serialization skips it, as do
 * serializers that honour the modifier.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

public class Chapter {
	private String code;
	private String duration;
	private String id;
	private int loginFree;
	private int logoutFree;
	private String name;
	private String parentId;
	private String resourceId;
	private String url;
	/**
	 * Starts true, unlike every other boolean here, which starts false.
	 */
	private boolean enable=true;
	private boolean isChecked;
	private int learnTime;
	private String videoTime;
	private int exitPosition;
	private int learnCount;
	private String subjectId;
	private boolean hasVideo;
	private boolean isFree;
	private boolean cached;
	private int fileSize;
	/**
	 * Byte-size style fields are long here, while fileSize is an int.
	 */
	private long bqSize;
	private long hqSize;

	public long getBqSize() {
		return bqSize;
	}

	public void setBqSize(long bqSize) {
		this.bqSize = bqSize;
	}

	public long getHqSize() {
		return hqSize;
	}

	public void setHqSize(long hqSize) {
		this.hqSize = hqSize;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public boolean isFree() {
		return isFree;
	}

	/**
	 * The setter is named setIsFree, while the getter is isFree.
	 */
	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Declared after its accessors; Java field order does not affect them.
	 */
	private int seq;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLearnCount() {
		return learnCount;
	}

	public void setLearnCount(int learnCount) {
		this.learnCount = learnCount;
	}

	public int getExitPosition() {
		return exitPosition;
	}

	public void setExitPosition(int exitPosition) {
		this.exitPosition = exitPosition;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public int getLearnTime() {
		return learnTime;
	}

	public void setLearnTime(int learnTime) {
		this.learnTime = learnTime;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The setter is named setIsChecked, while the getter is isChecked.
	 */
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getBqurl() {
		return bqurl;
	}

	public void setBqurl(String bqurl) {
		this.bqurl = bqurl;
	}

	public String getHqurl() {
		return hqurl;
	}

	public void setHqurl(String hqurl) {
		this.hqurl = hqurl;
	}

	/**
	 * The two URLs and the two sizes above form matching pairs: bqurl goes with bqSize, and hqurl
	 * with hqSize.
	 */
	private String bqurl;
	private String hqurl;
	
	/**
	 * Starts as an empty list, so getChildList returns null only after setChildList(null).
	 */
	List<Chapter> childList=new ArrayList<Chapter>();
	
	/**
	 * Not included in serialization, so it is null again after a chapter is restored that way and
	 * must be set again.
	 */
	private transient TreeNode treeNode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDuration() {
		return duration;
	}

	/**
	 * Formats the raw duration string through StringUtil.getHMS on every call; nothing is cached.
	 */
	public String getDurationLabel() {
		return StringUtil.getHMS(duration);
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getLoginFree() {
		return loginFree;
	}

	public void setLoginFree(int loginFree) {
		this.loginFree = loginFree;
	}

	public int getLogoutFree() {
		return logoutFree;
	}

	public void setLogoutFree(int logoutFree) {
		this.logoutFree = logoutFree;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public List<Chapter> getChildList() {
		return childList;
	}

	public void setChildList(List<Chapter> childList) {
		this.childList = childList;
	}

	public TreeNode getTreeNode() {
		return treeNode;
	}

	public void setTreeNode(TreeNode treeNode) {
		this.treeNode = treeNode;
	}

	/**
	 * Includes childList, so printing a chapter also prints every descendant. Many fields are left
	 * out, including url, seq, progress and sizes.
	 */
	@Override
	public String toString() {
		return "Chapter{" +
				"id='" + id + '\'' +
				", bqurl='" + bqurl + '\'' +
				", code='" + code + '\'' +
				", duration='" + duration + '\'' +
				", hqurl='" + hqurl + '\'' +
				", loginFree='" + loginFree + '\'' +
				", logoutFree='" + logoutFree + '\'' +
				", name='" + name + '\'' +
				", parentId='" + parentId + '\'' +
				", resourceId='" + resourceId + '\'' +
				", enable=" + enable +
				", isChecked=" + isChecked +
				", childList=" + childList +
				", treeNode=" + treeNode +
				'}';
	}
}
