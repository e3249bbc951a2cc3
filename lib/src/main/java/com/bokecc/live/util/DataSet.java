package com.bokecc.live.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bokecc.live.DownloadService;
import com.bokecc.live.manage.DownloadInfo;
import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.pojo.LiveCache;
import com.bokecc.live.util.download.Downloader;
import com.google.gson.Gson;

/**
 * The live replay downloads of the signed-in user (or of all visitors), kept in memory by file
 * name and stored in a database of the given name, one row per DownloadInfo.
 */
public class DataSet {

	/**
	 * How many packages download at the same time; the others wait with status 100.
	 */
	private static final int MAX_DOWNLOADING = 1;

	private static final String TABLE = "downloadinfo";

	private static final Gson GSON = new Gson();

	private static Context context;

	private static String name;

	private static SQLiteOpenHelper helper;

	private static Map<String, DownloaderWrapper> downloadWrapperMap = Collections
			.synchronizedMap(new LinkedHashMap<String, DownloaderWrapper>());

	/**
	 * Opens the store of one user. The downloads of the user before are paused and stored first.
	 * A download that was running when the app stopped waits again; one that was being unpacked
	 * is unpacked again.
	 */
	public static synchronized void init(Context ctx, String dbName)
	{
		if (helper != null) {
			for (DownloaderWrapper wrapper : new ArrayList<DownloaderWrapper>(downloadWrapperMap.values())) {
				wrapper.pauseDownload();
			}
			saveData();
			helper.close();
		}
		context = ctx.getApplicationContext();
		name = dbName;
		helper = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE " + TABLE + " (fileName TEXT PRIMARY KEY, info TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		Map<String, DownloaderWrapper> map = new LinkedHashMap<String, DownloaderWrapper>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "info" }, null, null, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				DownloadInfo info = GSON.fromJson(cursor.getString(0), DownloadInfo.class);
				if (info.getStatus() == 200) {
					info.setStatus(100);
				} else if (info.getStatus() == 10 || info.getStatus() == 11) {
					info.setStatus(Downloader.DOWNLOADED);
				}
				map.put(info.getFileName(), new DownloaderWrapper(info));
			}
		} finally {
			cursor.close();
		}
		downloadWrapperMap = Collections.synchronizedMap(map);
	}

	public static Map<String, DownloaderWrapper> getDownloadWrapperMap()
	{
		return downloadWrapperMap;
	}

	/**
	 * Where this store's packages are downloaded and unpacked.
	 */
	public static File getDownloadDir()
	{
		return new File(context.getExternalFilesDir(null), "live" + File.separator + name);
	}

	/**
	 * Queues a room's offline package; the download service starts it. A room already queued is
	 * left as it is.
	 */
	public static void addDownloadInfo(LiveCache cache)
	{
		String fileName = cache.getLiveId() + "_" + cache.getRoomId();
		if (!downloadWrapperMap.containsKey(fileName)) {
			downloadWrapperMap.put(fileName, new DownloaderWrapper(new DownloadInfo(cache, fileName)));
			saveData();
		}
		context.startService(new Intent(context, DownloadService.class));
	}

	/**
	 * Stops the download, deletes its files and its stored row.
	 */
	public static void removeDownloadInfo(String fileName)
	{
		DownloaderWrapper wrapper = downloadWrapperMap.remove(fileName);
		if (wrapper != null) {
			wrapper.deleteFiles();
		}
		helper.getWritableDatabase().delete(TABLE, "fileName = ?", new String[] { fileName });
	}

	/**
	 * Starts the waiting download of that file when fewer than MAX_DOWNLOADING run; otherwise it
	 * keeps waiting, and the download service starts it when one finishes.
	 */
	public static synchronized void checkNewDownload(String fileName)
	{
		DownloaderWrapper wrapper = downloadWrapperMap.get(fileName);
		if (wrapper == null || wrapper.getStatus() != 100) {
			return;
		}
		int downloading = 0;
		for (DownloaderWrapper other : new ArrayList<DownloaderWrapper>(downloadWrapperMap.values())) {
			if (other.getStatus() == 200) {
				downloading++;
			}
		}
		if (downloading < MAX_DOWNLOADING) {
			wrapper.startDownload();
		}
		context.startService(new Intent(context, DownloadService.class));
	}

	/**
	 * Stores every download with its status and progress.
	 */
	public static synchronized void saveData()
	{
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (DownloaderWrapper wrapper : new ArrayList<DownloaderWrapper>(downloadWrapperMap.values())) {
				ContentValues values = new ContentValues();
				values.put("fileName", wrapper.getFileName());
				values.put("info", GSON.toJson(wrapper.getDownloadInfo()));
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
