package com.bokecc.live.pojo;

/**
 * One room of a live that can be cached. The server gives the room and its offline package; the
 * screen adds the live's own fields before the room is queued for download.
 */
public class LiveCache {

	private String roomId;

	private String roomName;

	/**
	 * Empty or null when the room has no offline package to download.
	 */
	private String offlinePackageUrl;

	private String liveId;

	private String liveName;

	private String levelName;

	private String professionName;

	private String backgroundUrl;

	private boolean checked;

	private boolean allowDownload;

	public String getRoomId()
	{
		return roomId;
	}

	public String getRoomName()
	{
		return roomName;
	}

	public String getOfflinePackageUrl()
	{
		return offlinePackageUrl;
	}

	public String getLiveId()
	{
		return liveId;
	}

	public void setLiveId(String liveId)
	{
		this.liveId = liveId;
	}

	public String getLiveName()
	{
		return liveName;
	}

	public void setLiveName(String liveName)
	{
		this.liveName = liveName;
	}

	public String getLevelName()
	{
		return levelName;
	}

	public void setLevelName(String levelName)
	{
		this.levelName = levelName;
	}

	public String getProfessionName()
	{
		return professionName;
	}

	public void setProfessionName(String professionName)
	{
		this.professionName = professionName;
	}

	public String getBackgroundUrl()
	{
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl)
	{
		this.backgroundUrl = backgroundUrl;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public boolean isAllowDownload()
	{
		return allowDownload;
	}

	public void setAllowDownload(boolean allowDownload)
	{
		this.allowDownload = allowDownload;
	}

}
