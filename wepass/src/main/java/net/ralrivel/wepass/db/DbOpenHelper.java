/*
 * Keeps one SQLiteOpenHelper for the whole process and builds the schema that the DAOs read and
 * write. The helper is made lazily on the first getInstance call, and every later call returns
 * that same object. onCreate builds four tables the first time the database file is opened. The
 * table and column names come from the DAO constants, so the SQL here and the DAO queries always
 * use the same names. A DAO asks getInstance for the helper each time it needs the database.
 */
package net.ralrivel.wepass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.db.dao.LearningObjectivesDao;
import net.ralrivel.wepass.db.dao.VideoStudyRecordDao;

/**
 * The app's SQLite database: the tables of the cache, learning-goal and video-record DAOs, with
 * the columns they name.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * A database file of this name is opened on each later launch, so onCreate does not run again
     * while the file exists.
     */
    private static final String DATABASE_NAME = "wepass.db";
    /**
     * When this number rises on a device that already has the file, SQLiteOpenHelper calls
     * onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Created on first use and kept for the process's lifetime; only the class-locked getInstance
     * writes it.
     */
    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The synchronized modifier locks on the class, so two threads calling this together cannot
     * each build a helper. The context comes from WepassApplication, so callers pass none.
     */
    public static synchronized DbOpenHelper getInstance() {
        if (instance == null) {
            instance = new DbOpenHelper(WepassApplication.getInstance());
        }
        return instance;
    }

    /** Closes the open database, so that the next use opens it afresh. */
    public synchronized void reInit() {
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so CacheDao's replace with an existing id deletes the old row and
        // inserts the new one.
        db.execSQL("create table " + CacheDao.CACHE_TABLE_NAME + " (" + CacheDao.COLUMN_ID + " text primary key, "
                + CacheDao.COLUMN_NAME + " text, " + CacheDao.COLUMN_PROFESSION_ID + " text, "
                + CacheDao.COLUMN_PROFESSION_NAME + " text, " + CacheDao.COLUMN_LEVEL_ID + " text, "
                + CacheDao.COLUMN_LEVEL_NAME + " text, " + CacheDao.COLUMN_SUBJECT_ID + " text, "
                + CacheDao.COLUMN_SUBJECT_NAME + " text, " + CacheDao.COLUMN_TERM_ID + " text, "
                + CacheDao.COLUMN_TERM_NAME + " text, " + CacheDao.COLUMN_SUBJECT_TYPE_ID + " text, "
                + CacheDao.COLUMN_SUBJECT_TYPE_NAME + " text, " + CacheDao.COLUMN_IMG_URL + " text, "
                + CacheDao.COLUMN_VIDEO_COUNT + " integer, " + CacheDao.COLUMN_DOWN_URL + " text, "
                + CacheDao.COLUMN_FILE_PATH + " text, " + CacheDao.COLUMN_FILE_NAME + " text, "
                + CacheDao.COLUMN_FILE_SIZE + " integer, " + CacheDao.COLUMN_DOWNLOAD_FILE_NUM + " integer, "
                + CacheDao.COLUMN_DOWNLOAD_FILE_NAME + " text, " + CacheDao.COLUMN_DOWNLOAD_FILE_FINISH_SIZE + " integer, "
                + CacheDao.COLUMN_STATE + " integer, " + CacheDao.COLUMN_AES_KEY + " text, "
                + CacheDao.COLUMN_RESOURCE_ID + " text, " + CacheDao.COLUMN_CACHE_TYPE + " integer, "
                + CacheDao.COLUMN_CREATE_TIME + " text)");
        // The key (id, no) allows one row per slice number per cache id; saving the same pair
        // again overwrites it.
        db.execSQL("create table " + CacheDao.CACHE_TS_TABLE_NAME + " (" + CacheDao.COLUMN_ID + " text, "
                + CacheDao.COLUMN_TS_NUM + " integer, " + CacheDao.COLUMN_TS_FILE_URL + " text, "
                + CacheDao.COLUMN_FILE_NAME + " text, " + CacheDao.COLUMN_TS_FILE_SIZE + " integer, "
                + "primary key (" + CacheDao.COLUMN_ID + ", " + CacheDao.COLUMN_TS_NUM + "))");
        // This table has no primary key, so inserting an identical row twice stores two rows.
        db.execSQL("create table " + LearningObjectivesDao.LESSON_OBJECTIVES_TABLE_NAME + " ("
                + LearningObjectivesDao.OBJ_TYPE + " integer, " + LearningObjectivesDao.OBJ_CONTENT + " text, "
                + LearningObjectivesDao.USER_ID + " text, " + LearningObjectivesDao.OBJ_ITEM_NUM + " integer, "
                + LearningObjectivesDao.OBJ_CREATE_TIME + " text)");
        // The key (chapter_id, user_id) keeps one record per chapter for each user.
        db.execSQL("create table " + VideoStudyRecordDao.TABLE_NAME + " (" + VideoStudyRecordDao.COLUMN_CHAPTER_ID + " text, "
                + VideoStudyRecordDao.COLUMN_NAME + " text, " + VideoStudyRecordDao.COLUMN_CODE + " text, "
                + VideoStudyRecordDao.COLUMN_USER_ID + " text, " + VideoStudyRecordDao.COLUMN_LEARN_SUM_TIME + " integer, "
                + VideoStudyRecordDao.COLUMN_VIDEO_LENGTH + " integer, " + VideoStudyRecordDao.COLUMN_EXIT_POINT + " integer, "
                + VideoStudyRecordDao.COLUMN_LEARN_COUNT + " integer, " + VideoStudyRecordDao.COLUMN_RESOURCE_ID + " text, "
                + VideoStudyRecordDao.COLUMN_SUBJECT_ID + " text, " + VideoStudyRecordDao.COLUMN_SUBJECT_NAME + " text, "
                + VideoStudyRecordDao.COLUMN_SUBJECT_PICTURE_URL + " text, " + VideoStudyRecordDao.COLUMN_SUBJECT_TYPE + " text, "
                + VideoStudyRecordDao.COLUMN_QUESTION_TYPE + " text, " + VideoStudyRecordDao.COLUMN_PLAY_TIME + " text, "
                + VideoStudyRecordDao.COLUMN_SD_URL + " text, " + VideoStudyRecordDao.COLUMN_HD_URL + " text, "
                + "primary key (" + VideoStudyRecordDao.COLUMN_CHAPTER_ID + ", " + VideoStudyRecordDao.COLUMN_USER_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
