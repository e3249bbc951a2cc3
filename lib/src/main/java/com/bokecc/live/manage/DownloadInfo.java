package com.bokecc.live.manage;

import java.io.Serializable;

import com.bokecc.live.pojo.LiveCache;

/**
 * The stored record of one room's offline package: what it belongs to, where it comes from, and
 * how far it got. start and end are the bytes done and the total.
 *
 * Status: 100 waiting, 200 downloading, 300 paused, 400 downloaded, 500 failed, 10 waiting for
 * decompression, 11 decompressing, 12 decompressed (finished), 13 decompression failed.
 */
public class DownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;

	private String liveId;

	private String roomid;

	private String roomName;

	private String liveName;

	private String levelName;

	private String professionName;

	private String backgroundUrl;

	private String downloadUrl;

	private volatile int status;

	private volatile long start;

	private volatile long end;

	private transient boolean checked;

	public DownloadInfo(LiveCache cache, String fileName)
	{
		this.fileName = fileName;
		this.liveId = cache.getLiveId();
		this.roomid = cache.getRoomId();
		this.roomName = cache.getRoomName();
		this.liveName = cache.getLiveName();
		this.levelName = cache.getLevelName();
		this.professionName = cache.getProfessionName();
		this.backgroundUrl = cache.getBackgroundUrl();
		this.downloadUrl = cache.getOfflinePackageUrl();
		this.status = 100;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getLiveId()
	{
		return liveId;
	}

	public String getRoomid()
	{
		return roomid;
	}

	public String getRoomName()
	{
		return roomName;
	}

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

	public String getBackgroundUrl()
	{
		return backgroundUrl;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public long getStart()
	{
		return start;
	}

	public void setStart(long start)
	{
		this.start = start;
	}

	public long getEnd()
	{
		return end;
	}

	public void setEnd(long end)
	{
		this.end = end;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

}
