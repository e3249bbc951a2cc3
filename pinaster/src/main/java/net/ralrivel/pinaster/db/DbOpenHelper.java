/*
 * Opens one SQLite database file per signed-in user and creates the cache, TS list, video study
 * record and lesson objectives tables in it. The helper lives in one static instance: getInstance
 * builds it lazily, reInit swaps in a new one, and closeDB closes its database and clears it. The
 * file name is fixed when a helper is constructed, so a user change only takes effect once the
 * instance is rebuilt. The DAO classes reach the database through getInstance.
 */
package net.ralrivel.pinaster.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.manager.UserManager;

public class DbOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this runs onUpgrade on existing files, so each new version needs a matching branch
	 * there.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Shared by getInstance, reInit and closeDB; null until first use and again after closeDB.
	 */
	private static DbOpenHelper instance;
	
	//缓存相关
	/**缓存**/
	private static final String CACHE_SUBJECT = "CREATE TABLE "
			+ "IF NOT EXISTS cache"
			+ " (id TEXT PRIMARY KEY, name TEXT, "
			+ "level_id TEXT, level_name TEXT, "
			+ "profession_id TEXT, "
			+ "profession_name TEXT, "
			+ "subject_type_id TEXT, "
			+ "subject_type_name TEXT, "
			+ "term_id TEXT, term_name TEXT, "
			+ "subject_id TEXT, subject_name TEXT, "
			+ "video_count INT, download_url TEXT,"
			+ " file_path TEXT, file_name TEXT, "
			+ "file_size LONG, "
			+ "download_file_num INTEGER, download_file_name TEXT, download_file_finish_size DOUBLE, "
			+ "state INTEGER, img_url TEXT, "
			+ "are_key TEXT,"
			+ " create_time DATETIME) ";
	/**缓存课次TS列表**/
	private static final String CACHE_TS = "CREATE TABLE "
			+ "IF NOT EXISTS cache_ts "
			+ " (id TEXT, file_url TEXT, no INTEGER, file_size LONG, file_name TEXT，"
			+ " create_time DATETIME) ";
	
	//视频记录缓存
	private static final String CACHE_VIDEO_STUDY_RECORD = "CREATE TABLE "
			+ "IF NOT EXISTS videoStudyRecord "
			+ " (id TEXT, name TEXT, code TEXT, user_id TEXT, "
			+ "subject_id TEXT, learn_sum_time TEXT, video_length TEXT, "
			+ "exit_point TEXT, learn_count TEXT, resource_id TEXT, hd_rul TEXT, sd_url TEXT, play_time TEXT) ";

	//listenlessonobjectives表相关
		private static final String LESSONOBJECTIVES_DB = "CREATE TABLE "
				+ "IF NOT EXISTS lessonobjectives " + " (obj_type INTEGER, obj_content TEXT, obj_id TEXT,"
				+ " item_num INTEGER, create_time DATETIME) ";
	/**
	 * The database name is computed here, so the helper keeps this user's file until it is
	 * replaced.
	 */
	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	/**
	 * getInstance 获取DBOpenhelper实例.
	 *
	 * @return
	 */
	public static DbOpenHelper getInstance() {
		// The Application object is passed as context, so the helper does not hold an Activity.
		if (instance == null) {
			instance = new DbOpenHelper(PinasterApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Rebuilds the helper under the current user's file name; later getInstance calls return the
	 * new helper.
	 */
	public void reInit(){
		instance = new DbOpenHelper(PinasterApplication.getInstance());
	}

	
	/**
	 * Example: a current user with id "42" gives "42.db"; no user, or an empty id, gives
	 * "temp.db".
	 */
	private static String getUserDatabaseName() {
		String dbName;
		if( UserManager.getInstance().getCurrentUser() != null && !StringUtil.isEmpty(UserManager.getInstance().getCurrentUser().getId())){
			 dbName = UserManager.getInstance().getCurrentUser().getId() + ".db";
		}else{
			 dbName = "temp" + ".db";
		}
		Log.d("DbOpenHelper", "dbName=" + dbName);
		return dbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CACHE_SUBJECT);
		db.execSQL(CACHE_TS);
		db.execSQL(CACHE_VIDEO_STUDY_RECORD);
		db.execSQL(LESSONOBJECTIVES_DB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table uses CREATE IF NOT EXISTS, so a file from version 1 or 2 gains only the
		// lessonobjectives table here and keeps its rows elsewhere.
		if (oldVersion < 3) {
			//新增lessonobjectives表
			db.execSQL(LESSONOBJECTIVES_DB);
		}
	}



	/**
	 * getWritableDatabase may open the file just to close it; any error is printed and the
	 * instance is still cleared, so the next getInstance builds a fresh helper named for the
	 * current user.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

}
