/*
 * Keeps per-user video watch records in the videoStudyRecord table, where each query filters by
 * chapter id or subject id together with the current user id from UserManager. watch and record
 * first look for an existing row, through isExist or findByChapterId, and then either update it or
 * fall back to save. findLastWatched picks the latest-played row for a subject and adds a local
 * file path taken from CacheDao. Every method is synchronized on the DAO instance, and each one
 * checks db.isOpen(), skipping its work without error when the database is closed.
 */
package net.ralrivel.pinaster.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.VideoWatchRecord;
import net.ralrivel.pinaster.manager.UserManager;

public class VideoStudyRecordDao extends BaseDao{

	
	private static final String TAG = "videoStudyRecord";
	/**
	 * Must equal the table name in DbOpenHelper's CREATE statement; the column constants below
	 * must match it the same way.
	 */
	public static final String TABLE_NAME = "videoStudyRecord";
	public static final String COLUMN_CHAPTER_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_SUBJECT_ID = "subject_id";
	public static final String COLUMN_LEARN_SUM_TIME = "learn_sum_time";
	public static final String COLUMN_VIDEO_LENGTH = "video_length";
	public static final String COLUMN_EXIT_POINT = "exit_point";
	public static final String COLUMN_LEARN_COUNT = "learn_count";
	public static final String COLUMN_RESOURCE_ID = "resource_id";
	public static final String COLUMN_HD_URL = "hd_rul";
	public static final String COLUMN_SD_URL = "sd_url";
	public static final String COLUMN_PLAY_TIME = "play_time";
	
	/**save
	 * @throws Exception
	 */
	public synchronized void save(VideoWatchRecord entity) throws Exception{
		// New rows start with learn_count 1, the current user's id and the current time as
		// play_time.
		SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_CHAPTER_ID, entity.getChapterId());
		values.put(COLUMN_NAME, entity.getName());
		values.put(COLUMN_CODE, entity.getCode());
		values.put(COLUMN_USER_ID, UserManager.getInstance().getCurrentUserId());
		values.put(COLUMN_LEARN_SUM_TIME, entity.getLearnSumTime());
		values.put(COLUMN_VIDEO_LENGTH, entity.getVideoLength());
		values.put(COLUMN_EXIT_POINT, entity.getExitPoint());
		values.put(COLUMN_LEARN_COUNT, 1);
		values.put(COLUMN_RESOURCE_ID, entity.getResourceId());
		values.put(COLUMN_SUBJECT_ID, entity.getSubjectId());
		values.put(COLUMN_PLAY_TIME, DateUtils.getNowDateTimeString());
		values.put(COLUMN_SD_URL, entity.getSdUrl());
		values.put(COLUMN_HD_URL, entity.getHdUrl());
		if (db.isOpen()){
			// replace is used as the write, and exit point and learn time are stored exactly as
			// the entity holds them.
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * Returns the row for this subject and the current user that has the greatest play_time,
	 * compared as the stored TEXT, or null when no row matches or the database is closed.
	 */
	public synchronized VideoWatchRecord findLastWatched(String subjectId){
		String currentUserId = UserManager.getInstance().getCurrentUserId();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		VideoWatchRecord result = null;
		if (db.isOpen()){
			Cursor cursor = null;
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where "
					+ COLUMN_SUBJECT_ID + " = ? and " + COLUMN_USER_ID
					+ " = ? order by play_time desc limit 1 ", new String[] {
					subjectId,
					currentUserId });
			// With limit 1 the loop runs at most once. Only the chapter id, name, exit point and
			// the two URLs are filled in; the learn time and count stay unset.
			while (cursor.moveToNext()) {
				result = new VideoWatchRecord();
				result.setChapterId(cursor.getString(cursor
						.getColumnIndex(COLUMN_CHAPTER_ID)));
				result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				result.setExitPoint(cursor.getInt(cursor.getColumnIndex(COLUMN_EXIT_POINT)));
				result.setHdUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_HD_URL)));
				result.setSdUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_SD_URL)));

			}
			cursor.close();
		}
		if (result == null){
			return null;
		} else {
			CacheDao cacheDao = new CacheDao();
			CacheEntity cacheEntity = null;
			// A lookup failure is printed and ignored, so the record is still returned, just
			// without a local path.
			try {
				cacheEntity = cacheDao.findCacheById(result.getChapterId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cacheEntity != null){
				// The local path is the download file name of the cache entry whose id equals the
				// chapter id.
				result.setLocalFilePath(cacheEntity.getDownloadFileName());
			}
			return result;
		}
	}

	/**
	 * There is no limit here, so when several rows match, the loop keeps the last one the cursor
	 * returns. A closed database yields null.
	 */
	public synchronized VideoWatchRecord findByChapterId(String chapterId){
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		VideoWatchRecord result = null;
		if (db.isOpen()){
			Cursor cursor = null;
			cursor = db.rawQuery("select * from " + TABLE_NAME + " where "
					+ COLUMN_CHAPTER_ID + " = ? and " + COLUMN_USER_ID
					+ " = ? ", new String[] { chapterId,
					UserManager.getInstance().getCurrentUserId()});
			while (cursor.moveToNext()) {
				result = new VideoWatchRecord();
				result.setChapterId(cursor.getString(cursor
						.getColumnIndex(COLUMN_CHAPTER_ID)));
				result.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				result.setExitPoint(cursor.getInt(cursor.getColumnIndex(COLUMN_EXIT_POINT)));
				result.setHdUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_HD_URL)));
				result.setSdUrl(cursor.getString(cursor
						.getColumnIndex(COLUMN_SD_URL)));

			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * If the chapter already has a row for this user, its learn_count goes up by one, for example
	 * from 3 to 4. Otherwise save inserts the row with learn_count 1.
	 */
	public synchronized void watch(VideoWatchRecord record) throws Exception{
		boolean exist = isExist(record.getChapterId());
		if (exist){
			SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
			if (db.isOpen()){
				// 观看次数加一并刷新播放时间
				db.execSQL("update " + TABLE_NAME + " set " + COLUMN_LEARN_COUNT + " = "
						+ COLUMN_LEARN_COUNT + " + 1, " + COLUMN_PLAY_TIME + " = ? where "
						+ COLUMN_CHAPTER_ID + " = ? and " + COLUMN_USER_ID + " = ? ", new Object[] {
								DateUtils.getNowDateTimeString(), record.getChapterId(),
								UserManager.getInstance().getCurrentUserId() });
			}
		} else {
			save(record);
		}
	}
	
	/**
	 * A learn time of zero returns at once and writes nothing. Otherwise the existing row gets the
	 * new exit point, the current play time and the summed learn time.
	 */
	public synchronized void record(VideoWatchRecord record) throws Exception{
		if (record.getLearnSumTime() == 0 ){
			return;
		}
		VideoWatchRecord existRecord = findByChapterId(record.getChapterId());
		if (existRecord != null){
			SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
			if (db.isOpen()){
				ContentValues value = new ContentValues();
				value.put(COLUMN_EXIT_POINT, record.getExitPoint());
				value.put(COLUMN_PLAY_TIME, DateUtils.getNowDateTimeString());
				// The stored total is existRecord's learn-sum-time plus the time in the incoming
				// record.
				value.put(COLUMN_LEARN_SUM_TIME, (existRecord.getLearnSumTime() + record.getLearnSumTime()));
				db.update(TABLE_NAME, value, COLUMN_CHAPTER_ID + " = ? and "
						+ COLUMN_USER_ID + " = ? ", new String[] {
								record.getChapterId(), UserManager.getInstance().getCurrentUserId() });
			}
		} else {
			save(record);
		}
	}
	
	/**
	 * Returns true when at least one row matches the chapter and the current user. A closed
	 * database, or any exception, which is printed and logged under TAG, gives false, so watch
	 * then calls save.
	 */
	public synchronized boolean isExist(String chapterId) {
		int result = 0;
		try {
			SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
			if (db.isOpen()){
				Cursor cursor = null;
				cursor = db.rawQuery("select 1 from " + TABLE_NAME + " where "
						+ COLUMN_CHAPTER_ID + " = ? and " + COLUMN_USER_ID
						+ " = ? ", new String[] { chapterId,
						UserManager.getInstance().getCurrentUserId()});
				if (cursor.moveToNext()) {
					result = cursor.getCount();
				}
				cursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
		return result <= 0 ? false : true;
	}
}
