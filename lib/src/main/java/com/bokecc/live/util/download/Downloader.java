package com.bokecc.live.util.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

/**
 * Fetches one file on its own thread and reports to a DownloadListener. A file that is already
 * partly there is continued with an HTTP range request; a server that answers with the whole
 * file starts it again from the first byte.
 */
public class Downloader implements Runnable {

	/**
	 * Status reported through handleStatus once the whole file is written.
	 */
	public static final int DOWNLOADED = 400;

	private final String url;

	private final File file;

	private final String downloadId;

	private final DownloadListener listener;

	private volatile boolean cancelled;

	public Downloader(String url, File file, String downloadId, DownloadListener listener)
	{
		this.url = url;
		this.file = file;
		this.downloadId = downloadId;
		this.listener = listener;
	}

	public void start()
	{
		new Thread(this, "download-" + downloadId).start();
	}

	/**
	 * The running thread stops before its next write and reports handleCancel.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void run()
	{
		long done = file.length();
		int errorCode = -1;
		try {
			URLConnection connection = new URL(url).openConnection();
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			connection.connect();
			if (connection instanceof HttpURLConnection) {
				errorCode = ((HttpURLConnection) connection).getResponseCode();
				if (errorCode >= 400) {
					throw new IOException("HTTP " + errorCode);
				}
				if (errorCode != HttpURLConnection.HTTP_PARTIAL) {
					done = 0;
				}
			} else {
				done = 0;
			}
			long length = connection.getContentLengthLong();
			long total = length < 0 ? -1 : done + length;
			listener.handleVideoLength(total, downloadId);
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out;
			try {
				out = new FileOutputStream(file, done > 0);
			} catch (IOException e) {
				in.close();
				throw e;
			}
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					if (cancelled) {
						listener.handleCancel(downloadId);
						return;
					}
					out.write(buffer, 0, count);
					done += count;
					listener.handleProcess(done, total < 0 ? done : total, downloadId);
				}
			} finally {
				out.close();
				in.close();
			}
			listener.handleStatus("downloaded " + downloadId, DOWNLOADED);
		} catch (IOException e) {
			// A cancelled download reports nothing more: its wrapper may already run another.
			if (!cancelled)
				listener.handleException(new DWLiveException(e.getMessage()), errorCode);
		}
	}

}
