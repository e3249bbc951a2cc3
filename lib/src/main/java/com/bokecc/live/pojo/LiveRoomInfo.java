/*
 * Carries one room's data: an offline package URL and its MD5, a resource name and id, the user's
 * rank and a top-three list, a comment record, two flags and a list of downloadable resources.
 * Every field goes through plain accessors with no checks, so objects and lists stay null until
 * their setter runs and both flags start false.
 */
package com.bokecc.live.pojo;

import java.util.List;

public class LiveRoomInfo {

	/**
	 * 离线包下载地址
	 **/
	private String offlinePackageUrl;

	/**
	 * 离线包下载Md5
	 */
	private String offlinePackageMd5;

	/**
	 * 资源名称
	 **/
	private String otsName;

	/**
	 * 我的排名信息
	 **/
	private MyRank myRank;

	/**
	 * TopThree
	 **/
	private List<MyRank> topThree;

	/**
	 * OtsId
	 **/
	private String otsId;

	/***
	 * 评论信息
	 */
	private CommentInfo pinglunInfo;

	/**
	 * 是否有随堂考
	 */
	private boolean hasSuitangkao;

	/***
	 * 是否已结束
	 */
	private boolean isFinish;

	/***
	 * 资源下载列表
	 */
	private List<ZiYuanInfo> ziyuanInfo;

	public String getOfflinePackageMd5()
	{
		return offlinePackageMd5;
	}

	public void setOfflinePackageMd5(String offlinePackageMd5)
	{
		this.offlinePackageMd5 = offlinePackageMd5;
	}

	public String getOfflinePackageUrl()
	{
		return offlinePackageUrl;
	}

	public void setOfflinePackageUrl(String offlinePackageUrl)
	{
		this.offlinePackageUrl = offlinePackageUrl;
	}

	public String getOtsName()
	{
		return otsName;
	}

	public void setOtsName(String otsName)
	{
		this.otsName = otsName;
	}

	public MyRank getMyRank()
	{
		return myRank;
	}

	public void setMyRank(MyRank myRank)
	{
		this.myRank = myRank;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes to it show up here.
	 */
	public List<MyRank> getTopThree()
	{
		return topThree;
	}

	/**
	 * Keeps the reference as given; nothing limits the list to three entries.
	 */
	public void setTopThree(List<MyRank> topThree)
	{
		this.topThree = topThree;
	}

	public String getOtsId()
	{
		return otsId;
	}

	public void setOtsId(String otsId)
	{
		this.otsId = otsId;
	}

	public CommentInfo getPinglunInfo()
	{
		return pinglunInfo;
	}

	public void setPinglunInfo(CommentInfo pinglunInfo)
	{
		this.pinglunInfo = pinglunInfo;
	}

	public boolean isHasSuitangkao()
	{
		return hasSuitangkao;
	}

	public void setHasSuitangkao(boolean hasSuitangkao)
	{
		this.hasSuitangkao = hasSuitangkao;
	}

	/**
	 * Under JavaBeans naming, isFinish and setFinish expose a property called finish, not
	 * isFinish.
	 */
	public boolean isFinish()
	{
		return isFinish;
	}

	public void setFinish(boolean isFinish)
	{
		this.isFinish = isFinish;
	}

	public List<ZiYuanInfo> getZiyuanInfo()
	{
		return ziyuanInfo;
	}

	public void setZiyuanInfo(List<ZiYuanInfo> ziyuanInfo)
	{
		this.ziyuanInfo = ziyuanInfo;
	}

}
