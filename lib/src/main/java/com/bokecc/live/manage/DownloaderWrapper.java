package com.bokecc.live.manage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.util.Log;

import com.bokecc.live.util.DataSet;
import com.bokecc.live.util.download.DownloadListener;
import com.bokecc.live.util.download.Downloader;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

/**
 * Drives the download of one DownloadInfo: starts, pauses and resets its Downloader, takes its
 * reports into the info's status and progress, and unpacks the finished package. A wrapper made
 * with the empty constructor is only a group of infos for the lists: it downloads nothing.
 */
public class DownloaderWrapper implements DownloadListener {

	private DownloadInfo downloadInfo;

	private String liveId;

	private boolean checked;

	private ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	private Downloader downloader;

	public DownloaderWrapper()
	{
	}

	public DownloaderWrapper(DownloadInfo downloadInfo)
	{
		this.downloadInfo = downloadInfo;
		this.liveId = downloadInfo.getLiveId();
	}

	public DownloadInfo getDownloadInfo()
	{
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo)
	{
		this.downloadInfo = downloadInfo;
	}

	public String getLiveId()
	{
		return liveId;
	}

	public void setLiveId(String liveId)
	{
		this.liveId = liveId;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public ArrayList<DownloadInfo> getDownloadInfoList()
	{
		return downloadInfoList;
	}

	public void addDownloadInfoList(DownloadInfo info)
	{
		downloadInfoList.add(info);
	}

	public String getFileName()
	{
		return downloadInfo.getFileName();
	}

	public String getRoomName()
	{
		return downloadInfo.getRoomName();
	}

	public String getLiveName()
	{
		return downloadInfo.getLiveName();
	}

	public String getLevelName()
	{
		return downloadInfo.getLevelName();
	}

	public String getProfessionName()
	{
		return downloadInfo.getProfessionName();
	}

	public String getBackgroundUrl()
	{
		return downloadInfo.getBackgroundUrl();
	}

	public int getStatus()
	{
		return downloadInfo.getStatus();
	}

	public void setStatus(int status)
	{
		downloadInfo.setStatus(status);
	}

	public long getStart()
	{
		return downloadInfo.getStart();
	}

	public long getEnd()
	{
		return downloadInfo.getEnd();
	}

	/**
	 * The package as it is downloaded.
	 */
	public File getPackageFile()
	{
		return new File(DataSet.getDownloadDir(), getFileName() + ".zip");
	}

	/**
	 * The folder that the package is unpacked into.
	 */
	public File getUnzipDir()
	{
		return new File(DataSet.getDownloadDir(), getFileName());
	}

	/**
	 * Continues from the bytes already in the package file.
	 */
	public synchronized void startDownload()
	{
		if (downloader != null) {
			downloader.cancel();
		}
		setStatus(200);
		downloader = new Downloader(downloadInfo.getDownloadUrl(), getPackageFile(), getFileName(), this);
		downloader.start();
	}

	/**
	 * Stops a running download and pauses a waiting or running one; the bytes fetched stay.
	 */
	public synchronized void pauseDownload()
	{
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		if (getStatus() == 100 || getStatus() == 200) {
			setStatus(300);
		}
	}

	/**
	 * After a failed decompression: the package and what was unpacked are dropped, and the info
	 * waits to be downloaded again from the start.
	 */
	public void resetDownloadStatus()
	{
		deleteFiles();
		downloadInfo.setStart(0);
		downloadInfo.setEnd(0);
		setStatus(100);
		DataSet.checkNewDownload(getFileName());
	}

	/**
	 * Stops any download and deletes the package and the unpacked folder.
	 */
	public void deleteFiles()
	{
		pauseDownload();
		getPackageFile().delete();
		delete(getUnzipDir());
	}

	/**
	 * Unpacks the downloaded package into getUnzipDir(): 11 while it runs, then 12, or 13 when
	 * the package can't be read. The package file is dropped once it is unpacked.
	 */
	public void decompress()
	{
		setStatus(11);
		File dir = getUnzipDir();
		delete(dir);
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(getPackageFile()));
			try {
				int entries = 0;
				byte[] buffer = new byte[8192];
				ZipEntry entry;
				String base = dir.getCanonicalPath();
				while ((entry = in.getNextEntry()) != null) {
					entries++;
					File target = new File(dir, entry.getName());
					String path = target.getCanonicalPath();
					if (!path.equals(base) && !path.startsWith(base + File.separator)) {
						throw new IOException("entry outside " + dir + ": " + entry.getName());
					}
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						int count;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						out.close();
					}
				}
				if (entries == 0) {
					throw new IOException("no entries in " + getPackageFile());
				}
			} finally {
				in.close();
			}
			getPackageFile().delete();
			setStatus(12);
		} catch (IOException e) {
			Log.e("DownloaderWrapper", "decompress " + getFileName(), e);
			setStatus(13);
		}
	}

	private static void delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@Override
	public void handleVideoLength(long videoLength, String downloadId)
	{
		downloadInfo.setEnd(videoLength);
	}

	@Override
	public void handleProcess(long currentSize, long totalSize, String downloadId)
	{
		downloadInfo.setStart(currentSize);
		downloadInfo.setEnd(totalSize);
	}

	@Override
	public void handleCancel(String downloadId)
	{
		Log.i("DownloaderWrapper", "cancelled " + downloadId);
	}

	@Override
	public synchronized void handleException(DWLiveException exception, int errorCode)
	{
		Log.e("DownloaderWrapper", getFileName() + " failed, code " + errorCode, exception);
		downloader = null;
		setStatus(500);
	}

	@Override
	public synchronized void handleStatus(String message, int status)
	{
		downloader = null;
		setStatus(status);
	}

}
