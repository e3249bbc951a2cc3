/*
 * Keeps a per-user history of watched course videos in one SQLite table, matched in queries by
 * chapter id and current user id. watch is the step for opening a chapter: an existing row gets a
 * fresh play time and a higher view count, and a missing one is inserted through save. record adds
 * a session's learned time to the stored total and moves the exit point. findLastWatched and
 * findHistory read rows back ordered by play time, and findLastWatched also attaches a local
 * download file name from CacheDao. Every method is synchronized on the instance, and Java locks
 * are reentrant, so nested calls such as record calling findByChapterId do not block.
 */
package net.ralrivel.wepass.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.VideoWatchRecord;
import net.ralrivel.wepass.manager.UserManager;

/**
 * 课程学习记录dao
 */
public class VideoStudyRecordDao extends BaseDao {

    private static final String TAG = "videoStudyRecord";

    public static final String TABLE_NAME = "videoStudyRecord";

    public static final String COLUMN_CHAPTER_ID = "id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_CODE = "code";

    public static final String COLUMN_USER_ID = "user_id";

    public static final String COLUMN_LEARN_SUM_TIME = "learn_sum_time";

    public static final String COLUMN_VIDEO_LENGTH = "video_length";

    public static final String COLUMN_EXIT_POINT = "exit_point";

    public static final String COLUMN_LEARN_COUNT = "learn_count";

    public static final String COLUMN_RESOURCE_ID = "resource_id";

    public static final String COLUMN_SUBJECT_ID = "subject_id";

    public static final String COLUMN_SUBJECT_NAME = "subject_name";

    public static final String COLUMN_SUBJECT_PICTURE_URL = "subject_picture_url";

    public static final String COLUMN_SUBJECT_TYPE = "subject_type";

    public static final String COLUMN_QUESTION_TYPE = "question_type";

    public static final String COLUMN_PLAY_TIME = "play_time";

    public static final String COLUMN_SD_URL = "sd_url";

    /**
     * The stored column name is spelled hd_rul, so queries must go through this constant.
     */
    public static final String COLUMN_HD_URL = "hd_rul";

    /**
     * Builds a full row from the record plus the current user id and the current time.
     */
    public synchronized void save(VideoWatchRecord r) throws Exception {
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CHAPTER_ID, r.getChapterId());
        values.put(COLUMN_NAME, r.getName());
        values.put(COLUMN_CODE, r.getCode());
        // The user id comes from UserManager, not from the record.
        values.put(COLUMN_USER_ID, UserManager.getInstance().getCurrentUserId());
        values.put(COLUMN_LEARN_SUM_TIME, r.getLearnSumTime());
        values.put(COLUMN_VIDEO_LENGTH, r.getVideoLength());
        values.put(COLUMN_EXIT_POINT, r.getExitPoint());
        // learn_count starts at 1 whatever the record carries; watch raises it on later views.
        values.put(COLUMN_LEARN_COUNT, 1);
        values.put(COLUMN_RESOURCE_ID, r.getResourceId());
        values.put(COLUMN_SUBJECT_ID, r.getSubjectId());
        values.put(COLUMN_SUBJECT_NAME, r.getSubjectName());
        values.put(COLUMN_SUBJECT_PICTURE_URL, r.getSubjectPictureUrl());
        values.put(COLUMN_SUBJECT_TYPE, r.getSubjectType());
        values.put(COLUMN_QUESTION_TYPE, r.getQuestionType());
        // findLastWatched and findHistory sort on this text value, newest first.
        values.put(COLUMN_PLAY_TIME, DateUtils.getNowDateTimeString());
        values.put(COLUMN_SD_URL, r.getSdUrl());
        values.put(COLUMN_HD_URL, r.getHdUrl());
        // When the database is not open the row is not written and no exception is raised.
        if (db.isOpen()) {
            // replace inserts the row, or first deletes any existing row that conflicts with a
            // unique constraint of the table.
            db.replace(TABLE_NAME, null, values);
        }
    }

    /**
     * 查询课程最新一条看到的记录信息
     * 
     * @param subjectId
     * @return
     */
    public synchronized VideoWatchRecord findLastWatched(String subjectId) {
        VideoWatchRecord r = null;
        String userId = UserManager.getInstance().getCurrentUserId();
        SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
        if (db.isOpen()) {
            // Sorts the user's rows for this subject by play time, newest first, and keeps one; a
            // null user id is bound as an empty string.
            Cursor cursor = db
                    .rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_SUBJECT_ID + " = ? and "
                            + COLUMN_USER_ID + " = ? order by " + COLUMN_PLAY_TIME + " desc limit 1 ", new String[] {
                            subjectId, userId == null ? "" : userId });

            // Only id, name, exit point and both URLs are filled; the other fields keep their
            // VideoWatchRecord defaults.
            while (cursor.moveToNext()) {
                r = new VideoWatchRecord();
                r.setChapterId(cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_ID)));
                r.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                r.setExitPoint(cursor.getInt(cursor.getColumnIndex(COLUMN_EXIT_POINT)));
                r.setHdUrl(cursor.getString(cursor.getColumnIndex(COLUMN_HD_URL)));
                r.setSdUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SD_URL)));
            }
            cursor.close();
        }

        // No watched row means no cache lookup.
        if (r == null) {
            return null;
        }
        CacheDao cacheDao = new CacheDao();
        CacheEntity cache = null;
        // A failed cache lookup is printed and ignored, so the record is still returned, only
        // without a local path.
        try {
            cache = cacheDao.findCacheById(r.getChapterId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cache != null) {
            // The cached entry's download file name is exposed as the local file path next to the
            // two URLs.
            r.setLocalFilePath(cache.getDownloadFileName());
        }

        return r;
    }

    /**
     * 通过章节id查看记录
     * 
     * @param chapterId
     * @return
     */
    public synchronized VideoWatchRecord findByChapterId(String chapterId) {
        VideoWatchRecord r = null;
        SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
        if (db.isOpen()) {
            // Matches on chapter and current user; if several rows match, the loop keeps the last
            // one read.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_CHAPTER_ID + " = ? and "
                    + COLUMN_USER_ID + " = ? ", new String[] { chapterId, UserManager.getInstance().getCurrentUserId() });

            while (cursor.moveToNext()) {
                r = new VideoWatchRecord();
                r.setChapterId(cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_ID)));
                r.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                // Unlike findLastWatched, this fills learnSumTime, which record adds to.
                r.setLearnSumTime(cursor.getInt(cursor.getColumnIndex(COLUMN_LEARN_SUM_TIME)));
                r.setExitPoint(cursor.getInt(cursor.getColumnIndex(COLUMN_EXIT_POINT)));
                r.setHdUrl(cursor.getString(cursor.getColumnIndex(COLUMN_HD_URL)));
                r.setSdUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SD_URL)));
            }

            cursor.close();

        }
        // Null when the database is not open or no row matches.
        return r;
    }

    /**
     * 再次打开课程详情，需要增加看过次数
     * 
     * @param r
     * @throws Exception
     */
    public synchronized void watch(VideoWatchRecord r) throws Exception {
        // Check and write run under the same instance lock, so no other synchronized call on this
        // instance can run between them.
        boolean isExist = isExist(r.getChapterId());
        if (isExist) {
            SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                // Moving play time to now makes this chapter sort first in findLastWatched and
                // findHistory.
                values.put(COLUMN_PLAY_TIME, DateUtils.getNowDateTimeString());
                db.update(TABLE_NAME, values, COLUMN_CHAPTER_ID + " = ? and " + COLUMN_USER_ID + " = ? ", new String[] {
                        r.getChapterId(), UserManager.getInstance().getCurrentUserId() });
                // ContentValues cannot express a column increment
                db.execSQL("update " + TABLE_NAME + " set " + COLUMN_LEARN_COUNT + " = " + COLUMN_LEARN_COUNT
                        + " + 1 where " + COLUMN_CHAPTER_ID + " = ? and " + COLUMN_USER_ID + " = ? ", new Object[] {
                        r.getChapterId(), UserManager.getInstance().getCurrentUserId() });
            }
        } else {
            // A first view goes through save, which sets learn_count to 1.
            save(r);
        }
    }

    /**
     * 记录学习数据
     * 
     * @param record
     * @throws Exception
     */
    public synchronized void record(VideoWatchRecord record) throws Exception {
        // A session with zero learned time changes nothing, not even play time.
        if (record.getLearnSumTime() == 0) {
            return;
        }
        // The stored row supplies the total to add to, and whether it exists decides between
        // update and insert.
        VideoWatchRecord existing = findByChapterId(record.getChapterId());
        boolean isExist = existing == null ? false : true;
        if (isExist) {
            SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_EXIT_POINT, record.getExitPoint());
                values.put(COLUMN_PLAY_TIME, DateUtils.getNowDateTimeString());
                // Example: a stored total of 120 and a session of 30 give 150, while the exit
                // point is simply replaced by the new one.
                values.put(COLUMN_LEARN_SUM_TIME, existing.getLearnSumTime() + record.getLearnSumTime());
                db.update(TABLE_NAME, values, COLUMN_CHAPTER_ID + " = ? and " + COLUMN_USER_ID + " = ? ", new String[] {
                        record.getChapterId(), UserManager.getInstance().getCurrentUserId() });
            }
        } else {
            // A first session is saved whole, with its own learned time, its exit point and
            // learn_count 1.
            save(record);
        }
    }

    /**
     * 课程是否存在
     *
     * @return
     */
    public synchronized boolean isExist(String chapterId) {
        // Starts true but ends false whenever count stays 0.
        boolean exist = true;
        int count = 0;
        try {
            SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
            if (db.isOpen()) {
                Cursor cursor =
                        db.rawQuery("select 1 from " + TABLE_NAME + " where " + COLUMN_CHAPTER_ID + " = ? and "
                                + COLUMN_USER_ID + " = ? ", new String[] { chapterId,
                                UserManager.getInstance().getCurrentUserId() });

                // select 1 returns one row per match, so once a first row exists getCount is the
                // number of matching rows.
                if (cursor.moveToNext()) {
                    count = cursor.getCount();
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any error is logged and leaves count at 0, so a failed check reports the chapter as
            // absent and watch then inserts it.
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }

        if (count <= 0) {
            exist = false;
        }
        return exist;
    }

    /**
     * 获取看过的课程记录
     *
     * @return
     */
    public synchronized List<VideoWatchRecord> findHistory() {
        // An empty list, not null, is returned when nothing matches or the database is not open.
        List<VideoWatchRecord> list = new ArrayList<VideoWatchRecord>();
        String userId = UserManager.getInstance().getCurrentUserId();
        SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
        if (db.isOpen()) {
            // Each subject gives one row, chosen by SQLite since no aggregate picks it, and these
            // rows are ordered by their play time, newest first, at most 100.
            Cursor cursor =
                    db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_USER_ID + " = ? group by "
                            + COLUMN_SUBJECT_ID + " order by " + COLUMN_PLAY_TIME + " desc limit 100 ",
                            new String[] { userId });

            // Unlike the other readers, this copies every column, including learn count and play
            // time.
            while (cursor.moveToNext()) {
                VideoWatchRecord r = new VideoWatchRecord();
                r.setChapterId(cursor.getString(cursor.getColumnIndex(COLUMN_CHAPTER_ID)));
                r.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                r.setCode(cursor.getString(cursor.getColumnIndex(COLUMN_CODE)));
                r.setLearnSumTime(cursor.getInt(cursor.getColumnIndex(COLUMN_LEARN_SUM_TIME)));
                r.setVideoLength(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_LENGTH)));
                r.setExitPoint(cursor.getInt(cursor.getColumnIndex(COLUMN_EXIT_POINT)));
                r.setLearnCount(cursor.getInt(cursor.getColumnIndex(COLUMN_LEARN_COUNT)));
                r.setResourceId(cursor.getString(cursor.getColumnIndex(COLUMN_RESOURCE_ID)));
                r.setSubjectId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID)));
                r.setSubjectName(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME)));
                r.setSubjectPictureUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_PICTURE_URL)));
                r.setSubjectType(cursor.getInt(cursor.getColumnIndex(COLUMN_SUBJECT_TYPE)));
                r.setQuestionType(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_TYPE)));
                r.setPlayTime(cursor.getString(cursor.getColumnIndex(COLUMN_PLAY_TIME)));
                r.setHdUrl(cursor.getString(cursor.getColumnIndex(COLUMN_HD_URL)));
                r.setSdUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SD_URL)));
                list.add(r);
            }
            cursor.close();
        }
        return list;
    }
}
