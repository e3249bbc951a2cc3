/*
 * Callback contract for a download: total length, progress, cancellation, failures with an error
 * code, and status messages. Three of the five methods carry a download id.
 */
package com.bokecc.live.util.download;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

public interface DownloadListener {
	
	public void handleVideoLength(long videoLength, String downloadId);

	public void handleProcess(long currentSize, long totalSize, String downloadId);

	public void handleCancel(String downloadId);

	public void handleException(DWLiveException exception, int errorCode);

	public void handleStatus(String message, int status);

}
