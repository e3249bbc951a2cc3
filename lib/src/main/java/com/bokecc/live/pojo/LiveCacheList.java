package com.bokecc.live.pojo;

import java.util.List;

/**
 * Answer of "education.live.findLivePackageUrl": a live with the offline packages of its rooms.
 */
public class LiveCacheList {

	private String liveName;

	private String levelName;

	private String professionName;

	private List<LiveCache> roomInfo;

	public String getLiveName()
	{
		return liveName;
	}

	public String getLevelName()
	{
		return levelName;
	}

	public String getProfessionName()
	{
		return professionName;
	}

	public List<LiveCache> getRoomInfo()
	{
		return roomInfo;
	}

}
