/*
 * Holds one resource file as three strings, each read through its getter, with no setters and no
 * checks on the values.
 */
package com.bokecc.live.pojo;

import java.io.Serializable;

/**
 * 直播的资源文件：名称、格式(如pdf、docx)和下载地址
 */
public class ZiYuanInfo implements Serializable {

	private String resourceName;

	private String fileFormat;

	private String url;

	public String getResourceName()
	{
		return resourceName;
	}

	public String getFileFormat()
	{
		return fileFormat;
	}

	public String getUrl()
	{
		return url;
	}
}
