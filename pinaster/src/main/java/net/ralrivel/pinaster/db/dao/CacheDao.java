/*
 * Stores and reads download cache records in SQLite. Each item is one row in the cache table, and
 * its segments are rows in cache_ts that share the item's id. save writes an item and replaces its
 * segment rows, and the delete methods remove items and then their segments through deleteTs. The
 * finders rebuild CacheEntity objects from cursors; some group them into CacheGroupEntity and
 * attach segment lists. Every method takes the database from the DbOpenHelper singleton, all but
 * findCachingCount are synchronized on the DAO instance, and most filters compare the state column
 * with 4, 1 or a caller value.
 */
package net.ralrivel.pinaster.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.CacheGroupEntity;
import net.ralrivel.pinaster.entity.CacheTsEntity;

/**
 * 缓存dao
 */
public class CacheDao extends BaseDao{

	/**表名*/
	public final static String CACHE_TABLE_NAME = "cache";
	/**
	 * Child table with one row per segment of a cache item. Its rows are tied to the item through
	 * the shared id column, which deleteTs and the segment queries filter on.
	 */
	public final static String CACHE_TS_TABLE_NAME = "cache_ts";
	
	/**字段*/
	public final static String COLUMN_ID = "id";
	
	/**
	 * Columns of the cache table follow. COLUMN_ID and COLUMN_FILE_NAME are also written to and
	 * read from cache_ts.
	 */
	public final static String COLUMN_NAME = "name";
	public final static String COLUMN_LEVEL_ID = "level_id";
	public final static String COLUMN_LEVEL_NAME = "level_name";
	public final static String COLUMN_PROFESSION_ID = "profession_id";
	public final static String COLUMN_PROFESSION_NAME = "profession_name";
	public final static String COLUMN_TERM_ID = "term_id";
	public final static String COLUMN_TERM_NAME = "term_name";
	public final static String COLUMN_SUBJECT_TYPE_ID = "subject_type_id";
	public final static String COLUMN_SUBJECT_TYPE_NAME = "subject_type_name";
	public final static String COLUMN_SUBJECT_ID = "subject_id";
	public final static String COLUMN_SUBJECT_NAME = "subject_name";
	public final static String COLUMN_VIDEO_COUNT = "video_count";
	public final static String COLUMN_DOWN_URL = "download_url";
	public final static String COLUMN_FILE_PATH = "file_path";
	public final static String COLUMN_FILE_NAME = "file_name";
	public final static String COLUMN_FILE_SIZE = "file_size";
	public final static String COLUMN_DOWNLOAD_FILE_NUM = "download_file_num";
	public final static String COLUMN_DOWNLOAD_FILE_NAME = "download_file_name";
	public final static String COLUMN_DOWNLOAD_FILE_FINISH_SIZE = "download_file_finish_size";
	public final static String COLUMN_STATE = "state";
	public final static String COLUMN_AES_KEY = "are_key";
	public final static String COLUMN_IMG_URL = "img_url";
	/**
	 * save fills this with the current time formatted as text, so order by create_time sorts the
	 * stored strings rather than date values.
	 */
	public final static String COLUMN_CREATE_TIME = "create_time";
	public final static String COLUMN_CACHE_TYPE = "cache_type";
	
	
	/**
	 * These columns are used only in cache_ts. COLUMN_TS_FILE_SIZE has the same value as
	 * COLUMN_FILE_SIZE, so both tables have a file_size column under different constants.
	 */
	public final static String COLUMN_TS_NUM = "no";
	public final static String COLUMN_TS_FILE_URL = "file_url";
	public final static String COLUMN_TS_FILE_SIZE = "file_size";
	
	
	/**
	 * The DAO has no fields, and every method takes the database from DbOpenHelper.getInstance(),
	 * so instances are interchangeable. synchronized only serializes calls made on the same
	 * instance, not calls spread over several instances.
	 */
	public CacheDao() {
	}
	
	/**
	 * The Context argument is not used.
	 */
	public CacheDao(Context context) {
	}
	
	
	/**
	 * 保存缓存数据
	 */
	public synchronized void save(CacheEntity entity) throws Exception {
		
		// Writes the item row first and then its segments. replace inserts the row and first
		// removes any existing row that clashes with it on a unique constraint, so saving the same
		// id again rewrites that row. getReadableDatabase normally returns the same writable
		// database as getWritableDatabase, which lets the writes here go through it.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		ContentValues content = new ContentValues();
		content.put(COLUMN_ID, entity.getId());
		content.put(COLUMN_NAME, entity.getName());
		content.put(COLUMN_LEVEL_ID, entity.getLevelId());
		content.put(COLUMN_LEVEL_NAME, entity.getLevelName());
		content.put(COLUMN_PROFESSION_ID, entity.getProfessionId());
		content.put(COLUMN_PROFESSION_NAME, entity.getProfessionName());
		content.put(COLUMN_TERM_ID, entity.getTermId());
		content.put(COLUMN_TERM_NAME, entity.getTermName());
		content.put(COLUMN_SUBJECT_TYPE_ID, entity.getSubjectTypeId());
		content.put(COLUMN_SUBJECT_TYPE_NAME, entity.getSubjectTypeName());
		content.put(COLUMN_SUBJECT_ID, entity.getSubjectId());
		content.put(COLUMN_SUBJECT_NAME, entity.getSubjectName());
		content.put(COLUMN_VIDEO_COUNT, entity.getVideoCount());
		content.put(COLUMN_DOWN_URL, entity.getDownloadUrl());
		content.put(COLUMN_FILE_PATH, entity.getFilePath());
		content.put(COLUMN_FILE_NAME, entity.getFileName());
		content.put(COLUMN_FILE_SIZE, entity.getFileSize());
		content.put(COLUMN_DOWNLOAD_FILE_NUM, entity.getDownloadFileNum());
		content.put(COLUMN_DOWNLOAD_FILE_NAME, entity.getDownloadFileName());
		content.put(COLUMN_DOWNLOAD_FILE_FINISH_SIZE, entity.getDownloadFileFinishSize());
		content.put(COLUMN_STATE, entity.getState());
		content.put(COLUMN_AES_KEY, entity.getAesKey());
		content.put(COLUMN_IMG_URL, entity.getImgUrl());
		// create_time is always the moment of this save; no value from the entity is used.
		// Re-saving an item therefore moves it to the end of create_time ordering.
		content.put(COLUMN_CREATE_TIME, DateUtils.date2String(DateUtils.YMDHMS_24HOUR_DATE_FORMAT_S, new Date()));
		
		// If the database is closed, the item row is skipped, but the segment steps below still
		// run with their own isOpen checks.
		if (db.isOpen()) {
			db.replace(CACHE_TABLE_NAME, null, content);
		}
		
		
		List<CacheTsEntity> list = entity.getTsList();
		
		
		// Old segment rows for this id are removed before the new list goes in, so a shorter list
		// leaves no stale segments. A null or empty list simply clears them.
		deleteTs(entity.getId());
		
		// One ContentValues is reused for every segment. Each pass overwrites the same five keys,
		// so no value carries over from the previous segment.
		ContentValues contentTs = new ContentValues();
		if (list != null && ! list.isEmpty()) {
			int size = list.size();
			for (int i=0; i< size; i++) {
				CacheTsEntity tsEntity = list.get(i);
				// The segment's own id is stored in the id column. Segment queries and deleteTs
				// match that column against the item id, so a segment is found only when its id
				// equals entity.getId().
				contentTs.put(COLUMN_ID, tsEntity.getId());
				contentTs.put(COLUMN_TS_NUM, tsEntity.getNum());
				contentTs.put(COLUMN_TS_FILE_URL, tsEntity.getFileUrl());
				contentTs.put(COLUMN_FILE_NAME, tsEntity.getFileName());
				contentTs.put(COLUMN_TS_FILE_SIZE, tsEntity.getFileSize());
				
				if (db.isOpen()) {
					db.replace(CACHE_TS_TABLE_NAME, null, contentTs);
				}
				
			}
			
		}
		
		
	}
	
	/**
	 * Deletes every cache row that matches all the given column = value pairs, together with the
	 * segment rows of each match. columes and values must line up by index; the column names are
	 * pasted into the SQL text and only the values are bound. The closing "1 = 1" ends the chain
	 * of trailing "and"s, so an empty array matches every row.
	 */
	public synchronized void deleteCacheByColumns(String[] columes, String[] values) throws Exception {

		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			// whereSql is the same where clause without the select, for use by db.delete.
			StringBuilder whereSql = new StringBuilder();
			// Example: columes {state, level_id} with values {0, 7} gives "select * from cache
			// where state = ? and level_id = ? and  1 = 1" with 0 and 7 bound. The select gathers
			// the ids whose segments must also go.
			sbSql.append("select * from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ");
			for (int i = 0; i < columes.length; i++) {
				sbSql.append(columes[i] + " = ? and ");
				whereSql.append(columes[i] + " = ? and ");
			}
			sbSql.append(" 1 = 1 ");
			whereSql.append(" 1 = 1 ");
			Cursor cursor = db.rawQuery(sbSql.toString(), values);
			
			String id;
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				// Deleting by the same where clause as the select removes all matching cache rows
				// at once. deleteTs then clears the segments of the id read from the current row.
				db.delete(CACHE_TABLE_NAME, whereSql.toString(), values);
				deleteTs(id);
			}
			cursor.close();
		}
	}

	
	/**
	 * Removes every cache row whose state is not 4, together with that row's segments. Rows in
	 * state 4 and their segments are kept.
	 */
	public synchronized void deleteCacheNoFinish() throws Exception {

		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select * from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ");
			sbSql.append(COLUMN_STATE + " != ? ");
			Cursor cursor = db.rawQuery(sbSql.toString(), new String[] {String.valueOf(4)});
			
			String id;
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				// Deleting by id rather than by the state filter pairs each cache delete with the
				// deleteTs call for the same id.
				db.delete(CACHE_TABLE_NAME, COLUMN_ID + " = ?", new String[]{id});
				deleteTs(id);
			}
			cursor.close();
		}
	}
	
	/**
	 * Deletes the cache row of each listed id and the segment rows of the listed ids. An empty
	 * array does nothing; an id with no row has nothing to delete.
	 */
	public synchronized void deleteCache(String[] ids) throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			for (int j = 0; j < ids.length; j++) {
				db.delete(CACHE_TABLE_NAME, COLUMN_ID + " = ?", new String[]{ids[j]});
				for (int i = 0; i < ids.length; i++) {
					deleteTs(ids[i]);
				}
			}
		}
	}
	
	/**
	 * Removes every cache_ts row whose id equals the given id, and does nothing when the database
	 * is closed. save calls it before inserting segments, and each delete method calls it after
	 * removing cache rows.
	 */
	public synchronized void deleteTs(String id) throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			db.delete(CACHE_TS_TABLE_NAME, COLUMN_ID + " = ?", new String[]{id});
		}
	}
	
	
	/**
	 * Returns one CacheEntity per cache row that matches all column = value pairs, using the same
	 * where building as deleteCacheByColumns, so an empty columes array returns every row. No
	 * order by is added, so list order is whatever SQLite returns. Segments are not loaded, and
	 * the subject type, create time and cache type columns are not copied. The list is empty when
	 * the database is closed.
	 */
	public synchronized List<CacheEntity> findCacheList(String[] columes, String[] values) {
		
		List<CacheEntity> list = new ArrayList<CacheEntity>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select * from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ");
			for (int i = 0; i < columes.length; i++) {
				sbSql.append(columes[i]).append(" = ? and ");
			}
			
			sbSql.append(" 1 = 1");
			
			Cursor cursor = db.rawQuery(sbSql.toString(), values);
			CacheEntity cacheEntity;
			String id;
			String name;
			String levelId;
			String levelName;
			String professionId;
			String professionName;
			String termId;
			String termName;
			String subjectId;
			String subjectName;
			
			
			while (cursor.moveToNext()) {
				
				cacheEntity = new CacheEntity();
				
				// Ids and names are read as strings. The numeric columns below use getInt or
				// getLong, and SQLite converts whatever is stored to those types.
				id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				levelId = cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_ID));
				levelName = cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_NAME));
				professionId = cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_ID));
				professionName = cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_NAME));
				termId = cursor.getString(cursor.getColumnIndex(COLUMN_TERM_ID));
				termName = cursor.getString(cursor.getColumnIndex(COLUMN_TERM_NAME));
				subjectId = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID));
				subjectName = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME));
				
				cacheEntity.setId(id); 
				cacheEntity.setName(name);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setProfessionId(professionId);
				cacheEntity.setProfessionName(professionName);
				cacheEntity.setTermId(termId);
				cacheEntity.setTermName(termName);
				cacheEntity.setSubjectId(subjectId);
				cacheEntity.setSubjectName(subjectName);
				cacheEntity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				cacheEntity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				cacheEntity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				cacheEntity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				// file_size and download_file_finish_size are read as long. updateDownloadNum
				// writes the finish size as a double, so any fractional part is dropped when it is
				// read here.
				cacheEntity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				cacheEntity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				cacheEntity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				cacheEntity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				cacheEntity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				cacheEntity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));
				cacheEntity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				
				list.add(cacheEntity);
				
			}
			
			cursor.close();
			
		}
		
		
		return list;
		
		
	}
	
	/**
	 * Uses the same filter as findCacheList, but returns the entities keyed by id. A non-empty
	 * ascDesc is appended raw after "order by create_time", so it must be valid SQL such as asc or
	 * desc. A null or empty ascDesc leaves the order to SQLite.
	 */
	public synchronized Map<String, CacheEntity> findCache(String[] columes, String[] values, String ascDesc) {
		
		// LinkedHashMap keeps ids in the order the rows arrive, so the sort chosen by ascDesc
		// carries into the map. If two rows share an id, the later entity replaces the earlier one
		// but keeps the earlier position.
		Map<String, CacheEntity> resultMap = new LinkedHashMap<String, CacheEntity>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select * from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ");
			for (int i = 0; i < columes.length; i++) {
				sbSql.append(columes[i]).append(" = ? and ");
			}
			
			sbSql.append(" 1 = 1");
			
			if (! StringUtil.isEmpty(ascDesc)) {
				sbSql.append(" order by ")
					 .append(COLUMN_CREATE_TIME)
					 .append(" ")
					 .append(ascDesc);
			}
			
			Cursor cursor = db.rawQuery(sbSql.toString(), values);
			CacheEntity cacheEntity;
			String id;
			String name;
			String levelId;
			String levelName;
			String professionId;
			String professionName;
			String termId;
			String termName;
			String subjectId;
			String subjectName;
			
			
			while (cursor.moveToNext()) {
				
				cacheEntity = new CacheEntity();
				
				id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				levelId = cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_ID));
				levelName = cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_NAME));
				professionId = cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_ID));
				professionName = cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_NAME));
				termId = cursor.getString(cursor.getColumnIndex(COLUMN_TERM_ID));
				termName = cursor.getString(cursor.getColumnIndex(COLUMN_TERM_NAME));
				subjectId = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID));
				subjectName = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME));
				
				cacheEntity.setId(id); 
				cacheEntity.setName(name);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setProfessionId(professionId);
				cacheEntity.setProfessionName(professionName);
				cacheEntity.setTermId(termId);
				cacheEntity.setTermName(termName);
				cacheEntity.setSubjectId(subjectId);
				cacheEntity.setSubjectName(subjectName);
				cacheEntity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				cacheEntity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				cacheEntity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				cacheEntity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				cacheEntity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				cacheEntity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				cacheEntity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				cacheEntity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				cacheEntity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				cacheEntity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));
				cacheEntity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				
				
				resultMap.put(id, cacheEntity);
				
			}
			
			cursor.close();
			
		}
		
		
		return resultMap;
		
		
	}
	
	/**
	 * Runs a where fragment written by the caller, such as "state = ? and level_id = ?", with
	 * values bound to its placeholders in order. Results are always sorted by create_time
	 * ascending, SQLite's default direction. where must be non-empty, because " where " is always
	 * appended in front of it. Results are keyed by id in cursor order, like the other findCache.
	 */
	public synchronized Map<String, CacheEntity> findCache(String where, String[] values) {
		
		Map<String, CacheEntity> resultMap = new LinkedHashMap<String, CacheEntity>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select * from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ");
			
			sbSql.append(where);
			
			sbSql.append(" order by ").append(COLUMN_CREATE_TIME);
			
			Cursor cursor = db.rawQuery(sbSql.toString(), values);
			CacheEntity cacheEntity;
			String id;
			String name;
			String levelId;
			String levelName;
			String professionId;
			String professionName;
			String termId;
			String termName;
			String subjectId;
			String subjectName;
			
			
			while (cursor.moveToNext()) {
				
				cacheEntity = new CacheEntity();
				
				id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				levelId = cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_ID));
				levelName = cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_NAME));
				professionId = cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_ID));
				professionName = cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_NAME));
				termId = cursor.getString(cursor.getColumnIndex(COLUMN_TERM_ID));
				termName = cursor.getString(cursor.getColumnIndex(COLUMN_TERM_NAME));
				subjectId = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID));
				subjectName = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME));
				
				cacheEntity.setId(id); 
				cacheEntity.setName(name);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setProfessionId(professionId);
				cacheEntity.setProfessionName(professionName);
				cacheEntity.setTermId(termId);
				cacheEntity.setTermName(termName);
				cacheEntity.setSubjectId(subjectId);
				cacheEntity.setSubjectName(subjectName);
				cacheEntity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				cacheEntity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				cacheEntity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				cacheEntity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				cacheEntity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				cacheEntity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				cacheEntity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				cacheEntity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				cacheEntity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				cacheEntity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));
				cacheEntity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				
				
				resultMap.put(id, cacheEntity);
				
			}
			
			cursor.close();
			
		}
		
		
		return resultMap;
		
		
	}

	/**
	 * Builds grouped lists of the items whose state is not 4, each with its segments. The first
	 * query returns every distinct combination of level, profession, subject, term and img_url.
	 * For each combination a second query fetches the matching cache rows ordered by create_time,
	 * and for each of those rows a third query loads its segments ordered by no. Up to three
	 * cursors are open at once, and each is closed as soon as its loop ends.
	 */
	public synchronized List<CacheGroupEntity> findAllByCachingGroup() throws Exception {
		List<CacheGroupEntity> resultList = new ArrayList<CacheGroupEntity>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select ");
			
			sbSql.append(COLUMN_LEVEL_ID).append(",");
			sbSql.append(COLUMN_LEVEL_NAME).append(",");
			sbSql.append(COLUMN_PROFESSION_ID).append(",");
			sbSql.append(COLUMN_PROFESSION_NAME).append(",");
			sbSql.append(COLUMN_SUBJECT_ID).append(",");
			sbSql.append(COLUMN_SUBJECT_NAME).append(",");
			
			sbSql.append(COLUMN_TERM_ID).append(",");
			sbSql.append(COLUMN_TERM_NAME).append(",");
			sbSql.append(COLUMN_IMG_URL);
			
			sbSql.append(" from ").append(CACHE_TABLE_NAME);
			// The bound "4" is compared with !=, so both the grouping query and the per-group
			// query skip rows in that state.
			sbSql.append(" where ").append(COLUMN_STATE).append(" != ? ");
			sbSql.append(" group by ");
			
			sbSql.append(COLUMN_LEVEL_ID).append(",");
			sbSql.append(COLUMN_LEVEL_NAME).append(",");
			sbSql.append(COLUMN_PROFESSION_ID).append(",");
			sbSql.append(COLUMN_PROFESSION_NAME).append(",");
			sbSql.append(COLUMN_SUBJECT_ID).append(",");
			sbSql.append(COLUMN_SUBJECT_NAME).append(",");
			
			sbSql.append(COLUMN_TERM_ID).append(",");
			sbSql.append(COLUMN_TERM_NAME).append(",");
			sbSql.append(COLUMN_IMG_URL);
			
			Cursor cursorGroup = db.rawQuery(sbSql.toString(), new String[] {String.valueOf(4)});
			CacheGroupEntity groupEntity;
			String levelId;
			String levelName;
			String professionId;
			String professionName;
			String subjectId;
			String subjectName;
			String termId;
			String termName;
			String imgUrl;
			
			
			// Each group row starts a new CacheGroupEntity and a new list, so no entity object
			// appears in two groups.
			while (cursorGroup.moveToNext()) {
				groupEntity = new CacheGroupEntity();
				List<CacheEntity> cacheList = new ArrayList<CacheEntity>();
				
				
				levelId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_LEVEL_ID));
				levelName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_LEVEL_NAME));
				professionId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_PROFESSION_ID));
				professionName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_PROFESSION_NAME));
				subjectId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_SUBJECT_ID));
				subjectName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_SUBJECT_NAME));
				
				termId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_TERM_ID));
				termName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_TERM_NAME));
				imgUrl = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_IMG_URL));
				
				groupEntity.setLevelId(levelId); 
				groupEntity.setLevelName(levelName);
				groupEntity.setProfessionId(professionId);
				groupEntity.setProfessionName(professionName);
				groupEntity.setSubjectId(subjectId);
				groupEntity.setSubjectName(subjectName);
				groupEntity.setTermId(termId);
				groupEntity.setTermName(termName);
				groupEntity.setImgUrl(imgUrl);
				
				// sbSql.toString() made a separate string for each query, so clearing and
				// refilling the builder cannot change a cursor that already exists.
				sbSql.delete(0, sbSql.length());
				sbSql.append("select * from ").append(CACHE_TABLE_NAME);
				sbSql.append(" where ");
				sbSql.append(COLUMN_STATE).append(" != ? and ");
				sbSql.append(COLUMN_LEVEL_ID).append(" = ? and ");
				sbSql.append(COLUMN_PROFESSION_ID).append(" = ? and ");
				sbSql.append(COLUMN_SUBJECT_ID).append(" = ? and ");
				
				String[] values;
				// When termId is empty, the term filter is replaced by 1 = 1 and values shrinks to
				// four entries. Rows of every term with the same level, profession and subject
				// then fall into this group.
				if (! StringUtil.isEmpty(termId)) {
					// Example: termId "3" gives "... subject_id = ? and term_id = ? " with values
					// {4, levelId, professionId, subjectId, "3"}.
					sbSql.append(COLUMN_TERM_ID).append(" = ? ");
					values = new String[5];
					values[0] = String.valueOf(4);
					values[1] = levelId;
					values[2] = professionId;
					values[3] = subjectId;
					values[4] = termId;
				} else {
					sbSql.append(" 1 = 1 ");
					values = new String[4];
					values[0] = String.valueOf(4);
					values[1] = levelId;
					values[2] = professionId;
					values[3] = subjectId;
				}
				
				
				sbSql.append(" order by ").append(COLUMN_CREATE_TIME);
				
				Cursor cursorCache = db.rawQuery(sbSql.toString(), values);
				CacheEntity cacheEntity;
				String id;
				
				while (cursorCache.moveToNext()) {
					cacheEntity = new CacheEntity();
					
					id = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_ID));
					
					// Level, profession, subject, term and image fields come from the group row,
					// not from this row. Only id, name and the file and state columns are read per
					// item.
					cacheEntity.setId(id);
					cacheEntity.setName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_NAME)));
					cacheEntity.setLevelId(levelId);
					cacheEntity.setLevelName(levelName);
					cacheEntity.setProfessionId(professionId);
					cacheEntity.setProfessionName(professionName);
					cacheEntity.setSubjectName(subjectName);
					cacheEntity.setTermId(termId);
					cacheEntity.setTermName(termName);
					cacheEntity.setSubjectId(subjectId);
					cacheEntity.setSubjectName(subjectName);
					cacheEntity.setImgUrl(imgUrl);
					
					cacheEntity.setVideoCount(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_VIDEO_COUNT)));
					cacheEntity.setDownloadUrl(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_DOWN_URL)));
					cacheEntity.setFilePath(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_FILE_PATH)));
					cacheEntity.setFileName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_FILE_NAME)));
					cacheEntity.setFileSize(cursorCache.getLong(cursorCache.getColumnIndex(COLUMN_FILE_SIZE)));
					cacheEntity.setDownloadFileNum(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
					cacheEntity.setDownloadFileName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
					cacheEntity.setDownloadFileFinishSize(cursorCache.getLong(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
					cacheEntity.setState(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_STATE)));
					cacheEntity.setAesKey(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_AES_KEY)));
					
					cacheList.add(cacheEntity);
					
					sbSql.delete(0, sbSql.length());
					sbSql.append("select * from ").append(CACHE_TS_TABLE_NAME);
					sbSql.append(" where ").append(COLUMN_ID).append(" = ? ");
					
					// Segments are sorted by their no column, so each list comes back in ascending
					// no order.
					sbSql.append(" order by ").append(COLUMN_TS_NUM);
					
					Cursor cursorTs = db.rawQuery(sbSql.toString(), new String[] {id});
					List<CacheTsEntity> tsList = new ArrayList<CacheTsEntity>();
					CacheTsEntity tsEntity;
					
					while (cursorTs.moveToNext()) {
						tsEntity = new CacheTsEntity();
						tsEntity.setId(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_ID)));
						tsEntity.setNum(cursorTs.getInt(cursorTs.getColumnIndex(COLUMN_TS_NUM)));
						tsEntity.setFileName(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_FILE_NAME)));
						tsEntity.setFileUrl(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_TS_FILE_URL)));
						tsEntity.setFileSize(cursorTs.getLong(cursorTs.getColumnIndex(COLUMN_TS_FILE_SIZE)));
						
						tsList.add(tsEntity);
					}
					
					cursorTs.close();
					// Each item gets its own segment list, which is empty when it has no cache_ts
					// rows.
					cacheEntity.setTsList(tsList);
					
				}
				
				cursorCache.close();
				
				
				// cacheList may be empty; the group is still added.
				groupEntity.setCacheList(cacheList);
				resultList.add(groupEntity);
				
			}
			
			cursorGroup.close();
			
		}
		
		return resultList;
		
	}
	
	


	/**
	 * Summarizes the items whose state equals finish. Groups are formed per level, profession,
	 * subject type, term and img_url, and each group holds one entry per subject with a row count.
	 * For each group, a count query narrows by level and profession, and by subject type and term
	 * when they are non-empty, then groups by subject id and name among other columns and returns
	 * count(id) as co. The entities it builds have no id, file or segment data.
	 */
	public synchronized List<CacheGroupEntity> findAllCacheByCacheGroup(int finish) throws Exception {
		List<CacheGroupEntity> resultList = new ArrayList<CacheGroupEntity>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select ");
			
			sbSql.append(COLUMN_LEVEL_ID).append(",");
			sbSql.append(COLUMN_LEVEL_NAME).append(",");
			sbSql.append(COLUMN_PROFESSION_ID).append(",");
			sbSql.append(COLUMN_PROFESSION_NAME).append(",");
			sbSql.append(COLUMN_SUBJECT_TYPE_ID).append(",");
			sbSql.append(COLUMN_SUBJECT_TYPE_NAME).append(",");
			sbSql.append(COLUMN_TERM_ID).append(",");
			sbSql.append(COLUMN_TERM_NAME).append(",");
			sbSql.append(COLUMN_IMG_URL);
			
			sbSql.append(" from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ").append(COLUMN_STATE).append(" = ? ");
			sbSql.append(" group by ");
			
			sbSql.append(COLUMN_LEVEL_ID).append(",");
			sbSql.append(COLUMN_LEVEL_NAME).append(",");
			sbSql.append(COLUMN_PROFESSION_ID).append(",");
			sbSql.append(COLUMN_PROFESSION_NAME).append(",");
			sbSql.append(COLUMN_SUBJECT_TYPE_ID).append(",");
			sbSql.append(COLUMN_SUBJECT_TYPE_NAME).append(",");
			sbSql.append(COLUMN_TERM_ID).append(",");
			sbSql.append(COLUMN_TERM_NAME).append(",");
			sbSql.append(COLUMN_IMG_URL);
			
			// finish is bound as text and compared with = on state, so only rows in exactly that
			// state are grouped and counted.
			Cursor cursorGroup = db.rawQuery(sbSql.toString(), new String[] {String.valueOf(finish)});
			CacheGroupEntity groupEntity;
			String levelId;
			String levelName;
			String professionId;
			String professionName;
			String subjectTypeId;
			String subjectTypeName;
			String termId;
			String termName;
			String imgUrl;
			
			
			while (cursorGroup.moveToNext()) {
				groupEntity = new CacheGroupEntity();
				List<CacheEntity> cacheList = new ArrayList<CacheEntity>();
				
				
				levelId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_LEVEL_ID));
				levelName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_LEVEL_NAME));
				professionId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_PROFESSION_ID));
				professionName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_PROFESSION_NAME));
				subjectTypeId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_SUBJECT_TYPE_ID));
				subjectTypeName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_SUBJECT_TYPE_NAME));
				
				termId = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_TERM_ID));
				termName = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_TERM_NAME));
				imgUrl = cursorGroup.getString(cursorGroup.getColumnIndex(COLUMN_IMG_URL));
				
				groupEntity.setLevelId(levelId); 
				groupEntity.setLevelName(levelName);
				groupEntity.setProfessionId(professionId);
				groupEntity.setProfessionName(professionName);
				groupEntity.setSubjectTypeId(subjectTypeId);
				groupEntity.setSubjectTypeName(subjectTypeName);
				groupEntity.setTermId(termId);
				groupEntity.setTermName(termName);
				groupEntity.setImgUrl(imgUrl);
				
				// The count query is rebuilt in the cleared builder for each group. Its where
				// clause and paramsList below use the same two isEmpty checks, so placeholders and
				// values stay in step.
				sbSql.delete(0, sbSql.length());
				sbSql.append("select count(")
					 .append(COLUMN_ID).append(") as co, ");
				sbSql.append(COLUMN_LEVEL_ID).append(", ");
				sbSql.append(COLUMN_LEVEL_NAME).append(", ");
				sbSql.append(COLUMN_PROFESSION_ID).append(", ");
				sbSql.append(COLUMN_PROFESSION_NAME).append(", ");
				sbSql.append(COLUMN_SUBJECT_ID).append(", ");
				sbSql.append(COLUMN_SUBJECT_TYPE_NAME).append(", ");
				sbSql.append(COLUMN_TERM_ID).append(", ");
				sbSql.append(COLUMN_TERM_NAME).append(", ");
				sbSql.append(COLUMN_SUBJECT_ID).append(", ");
				sbSql.append(COLUMN_SUBJECT_NAME).append(", ");
				sbSql.append(COLUMN_IMG_URL);
				
				sbSql.append(" from ").append(CACHE_TABLE_NAME);
				sbSql.append(" where ");
				sbSql.append(COLUMN_LEVEL_ID).append(" = ? and ");
				sbSql.append(COLUMN_PROFESSION_ID).append(" = ? and ");
				if (! StringUtil.isEmpty(subjectTypeId)) {
					sbSql.append(COLUMN_SUBJECT_TYPE_ID).append(" = ? and ");
				}
				// Example: an empty subjectTypeId with termId "3" gives "where level_id = ? and
				// profession_id = ? and term_id = ? and state = ?" with params {levelId,
				// professionId, "3", finish}.
				if (! StringUtil.isEmpty(termId)) {
					sbSql.append(COLUMN_TERM_ID).append(" = ? and ");
				}
				sbSql.append(COLUMN_STATE).append(" = ? ");
				sbSql.append(" group by ");
				
				sbSql.append(COLUMN_LEVEL_ID).append(",");
				sbSql.append(COLUMN_LEVEL_NAME).append(",");
				sbSql.append(COLUMN_PROFESSION_ID).append(",");
				sbSql.append(COLUMN_PROFESSION_NAME).append(", ");
				sbSql.append(COLUMN_SUBJECT_TYPE_ID).append(", ");
				sbSql.append(COLUMN_SUBJECT_TYPE_NAME).append(", ");
				sbSql.append(COLUMN_TERM_ID).append(", ");
				sbSql.append(COLUMN_TERM_NAME).append(", ");
				sbSql.append(COLUMN_SUBJECT_ID).append(", ");
				sbSql.append(COLUMN_SUBJECT_NAME).append(", ");
				sbSql.append(COLUMN_IMG_URL);
				List<String> paramsList = new ArrayList<String>();
				
				paramsList.add(levelId);
				paramsList.add(professionId);
				
				if (! StringUtil.isEmpty(subjectTypeId)) {
					paramsList.add(subjectTypeId);
				}
				if (! StringUtil.isEmpty(termId)) {
					paramsList.add(termId);
				}
				
				// finish is added last because the state placeholder is the last one in the where
				// clause.
				paramsList.add(String.valueOf(finish));
				
				// toArray with an empty String array returns a new array sized to the list.
				Cursor cursorCache = db.rawQuery(sbSql.toString(), paramsList.toArray(new String[] {}));
				CacheEntity cacheEntity;
				
				while (cursorCache.moveToNext()) {
					cacheEntity = new CacheEntity();
					
					cacheEntity.setLevelId(levelId);
					cacheEntity.setLevelName(levelName);
					cacheEntity.setProfessionId(professionId);
					cacheEntity.setProfessionName(professionName);
					cacheEntity.setSubjectTypeId(subjectTypeId);
					cacheEntity.setSubjectTypeName(subjectTypeName);
					cacheEntity.setTermId(termId);
					cacheEntity.setTermName(termName);
					cacheEntity.setSubjectId(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_SUBJECT_ID)));
					cacheEntity.setSubjectName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_SUBJECT_NAME)));
					// videoCount is set to co, the number of matching cache rows, not to the
					// stored video_count. The alias is read by name, so a rename in the select
					// must be matched here.
					cacheEntity.setVideoCount(cursorCache.getInt(cursorCache.getColumnIndex("co")));
					
					cacheList.add(cacheEntity);
					
				}
				
				cursorCache.close();
				
				groupEntity.setCacheList(cacheList);
				resultList.add(groupEntity);
				
			}
			
			cursorGroup.close();
			
		}
		
		return resultList;
		
	}
	

	
	/**
	 * Returns every item whose state is 1, with its segments, in a TreeMap keyed by id. TreeMap
	 * sorts ids as strings, so "10" comes before "9". img_url, subject type, create time and cache
	 * type are not copied into these entities.
	 */
	public synchronized Map<String, CacheEntity> findAllCaching() throws Exception {
		Map<String, CacheEntity> resultMap = new TreeMap<String, CacheEntity>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select * ");
			
			sbSql.append(" from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ").append(COLUMN_STATE).append(" = ? ");
			
			Cursor cursorCache = db.rawQuery(sbSql.toString(), new String[] {String.valueOf(1)});
			CacheEntity cacheEntity;
			String id;
			String name;
			String levelId;
			String levelName;
			String professionId;
			String professionName;
			String termId;
			String termName;
			String subjectId;
			String subjectName;
			while (cursorCache.moveToNext()) {
				cacheEntity = new CacheEntity();
				
				id = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_ID));
				name = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_NAME));
				levelId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_LEVEL_ID));
				levelName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_LEVEL_NAME));
				professionId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_PROFESSION_ID));
				professionName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_PROFESSION_NAME));
				termId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_TERM_ID));
				termName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_TERM_NAME));
				subjectId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_SUBJECT_ID));
				subjectName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_SUBJECT_NAME));
				
				cacheEntity.setId(id); 
				cacheEntity.setName(name);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setProfessionId(professionId);
				cacheEntity.setProfessionName(professionName);
				cacheEntity.setTermId(termId);
				cacheEntity.setTermName(termName);
				cacheEntity.setSubjectId(subjectId);
				cacheEntity.setSubjectName(subjectName);
				cacheEntity.setVideoCount(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_VIDEO_COUNT)));
				cacheEntity.setDownloadUrl(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_DOWN_URL)));
				cacheEntity.setFilePath(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_FILE_PATH)));
				cacheEntity.setFileName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_FILE_NAME)));
				cacheEntity.setFileSize(cursorCache.getLong(cursorCache.getColumnIndex(COLUMN_FILE_SIZE)));
				cacheEntity.setDownloadFileNum(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				cacheEntity.setDownloadFileName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				cacheEntity.setDownloadFileFinishSize(cursorCache.getLong(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				cacheEntity.setState(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_STATE)));
				cacheEntity.setAesKey(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_AES_KEY)));
				
				resultMap.put(id, cacheEntity);
			
				
				// The builder is reused for each item's segment query. The outer cursor is
				// unaffected because it was created from an earlier string. This segment query has
				// no order by.
				sbSql.delete(0, sbSql.length());
				sbSql.append("select * from ").append(CACHE_TS_TABLE_NAME);
				sbSql.append(" where ").append(COLUMN_ID).append(" = ? ");
				
				Cursor cursorTs = db.rawQuery(sbSql.toString(), new String[] {id});
				List<CacheTsEntity> tsList = new ArrayList<CacheTsEntity>();
				CacheTsEntity tsEntity;
				
				while (cursorTs.moveToNext()) {
					tsEntity = new CacheTsEntity();
					tsEntity.setId(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_ID)));
					tsEntity.setNum(cursorTs.getInt(cursorTs.getColumnIndex(COLUMN_TS_NUM)));
					tsEntity.setFileName(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_FILE_NAME)));
					tsEntity.setFileUrl(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_TS_FILE_URL)));
					tsEntity.setFileSize(cursorTs.getLong(cursorTs.getColumnIndex(COLUMN_TS_FILE_SIZE)));
					
					tsList.add(tsEntity);
				}
				
				cursorTs.close();
				cacheEntity.setTsList(tsList);
				
			}
			
			cursorCache.close();
			
		}
		
		return resultMap;
		
	}

	/**
	 * Loads one item by id with its segments ordered by no. Returns null when no row has that id
	 * or the database is closed. If several rows share the id, each one is built in turn and the
	 * last is returned. The entity's id comes from the argument rather than from the row.
	 */
	public synchronized CacheEntity findCacheById(String cacheId) throws Exception {
		CacheEntity cacheEntity = null;
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("select * ");
			
			sbSql.append(" from ").append(CACHE_TABLE_NAME);
			sbSql.append(" where ").append(COLUMN_ID).append(" = ? ");
			
			Cursor cursorCache = db.rawQuery(sbSql.toString(), new String[] {cacheId});
			String name;
			String levelId;
			String levelName;
			String professionId;
			String professionName;
			String termId;
			String termName;
			String subjectId;
			String subjectName;
			String imgUrl;
			while (cursorCache.moveToNext()) {
				cacheEntity = new CacheEntity();
				
				name = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_NAME));
				levelId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_LEVEL_ID));
				levelName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_LEVEL_NAME));
				professionId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_PROFESSION_ID));
				professionName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_PROFESSION_NAME));
				termId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_TERM_ID));
				termName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_TERM_NAME));
				subjectId = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_SUBJECT_ID));
				subjectName = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_SUBJECT_NAME));
				imgUrl = cursorCache.getString(cursorCache.getColumnIndex(COLUMN_IMG_URL));
				
				cacheEntity.setId(cacheId); 
				cacheEntity.setName(name);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setLevelId(levelId);
				cacheEntity.setLevelName(levelName);
				cacheEntity.setProfessionId(professionId);
				cacheEntity.setProfessionName(professionName);
				cacheEntity.setTermId(termId);
				cacheEntity.setTermName(termName);
				cacheEntity.setSubjectId(subjectId);
				cacheEntity.setSubjectName(subjectName);
				cacheEntity.setVideoCount(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_VIDEO_COUNT)));
				cacheEntity.setDownloadUrl(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_DOWN_URL)));
				cacheEntity.setFilePath(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_FILE_PATH)));
				cacheEntity.setFileName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_FILE_NAME)));
				cacheEntity.setFileSize(cursorCache.getLong(cursorCache.getColumnIndex(COLUMN_FILE_SIZE)));
				cacheEntity.setDownloadFileNum(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				cacheEntity.setDownloadFileName(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				cacheEntity.setDownloadFileFinishSize(cursorCache.getLong(cursorCache.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				cacheEntity.setState(cursorCache.getInt(cursorCache.getColumnIndex(COLUMN_STATE)));
				cacheEntity.setAesKey(cursorCache.getString(cursorCache.getColumnIndex(COLUMN_AES_KEY)));
				cacheEntity.setImgUrl(imgUrl);
				
			
				
				sbSql.delete(0, sbSql.length());
				sbSql.append("select * from ").append(CACHE_TS_TABLE_NAME);
				sbSql.append(" where ").append(COLUMN_ID).append(" = ? ");
				
				sbSql.append(" order by ").append(COLUMN_TS_NUM);
				
				// Segments are looked up with cacheId, the same id the cache row matched.
				Cursor cursorTs = db.rawQuery(sbSql.toString(), new String[] {cacheId});
				List<CacheTsEntity> tsList = new ArrayList<CacheTsEntity>();
				CacheTsEntity tsEntity;
				
				while (cursorTs.moveToNext()) {
					tsEntity = new CacheTsEntity();
					tsEntity.setId(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_ID)));
					tsEntity.setNum(cursorTs.getInt(cursorTs.getColumnIndex(COLUMN_TS_NUM)));
					tsEntity.setFileName(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_FILE_NAME)));
					tsEntity.setFileUrl(cursorTs.getString(cursorTs.getColumnIndex(COLUMN_TS_FILE_URL)));
					tsEntity.setFileSize(cursorTs.getLong(cursorTs.getColumnIndex(COLUMN_TS_FILE_SIZE)));
					
					tsList.add(tsEntity);
				}
				
				cursorTs.close();
				cacheEntity.setTsList(tsList);
				
			}
			
			cursorCache.close();
			
			
		}
		
		return cacheEntity;
	}

	/**
	 * Sets state on each listed id with one update per id. A null or empty array changes nothing,
	 * and so does an id that has no row.
	 */
	public synchronized void updateState(String[] ids, int state) throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, state);
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					db.update(CACHE_TABLE_NAME, values, COLUMN_ID + " = ? ", new String[] {ids[i]});
				}
			}
		}
	}
	
	/**
	 * Resets every row in state 1 or 2 to state 0 with a single update; rows in any other state
	 * are untouched. findAllCaching reads only state 1, so it returns none of the reset rows
	 * afterwards.
	 */
	public synchronized void initCachingState() throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, 0);
			db.update(CACHE_TABLE_NAME, values, COLUMN_STATE + " = ? or " + COLUMN_STATE + " = ? ", new String[] {String.valueOf(1), String.valueOf(2)});
			
		}
	}

	/**
	 * Updates the downloaded file count and finished size of one item. fileSize is stored as a
	 * double, but the finders read this column with getLong, so 1536.7 would be read back as 1536.
	 */
	public synchronized void updateDownloadNum(String id, int num, double fileSize) throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_DOWNLOAD_FILE_NUM, num);
			values.put(COLUMN_DOWNLOAD_FILE_FINISH_SIZE, fileSize);
			db.update(CACHE_TABLE_NAME, values, COLUMN_ID + " = ? ", new String[] {id});
		}
	}

	/**
	 * Counts the cache rows whose state is not 4, the same filter used by findAllByCachingGroup
	 * and deleteCacheNoFinish. Unlike the other methods here, it is not synchronized.
	 */
	public int findCachingCount() {
		int result = 0;
		Cursor cursor;
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select count(")
			 .append(COLUMN_ID)
			 .append(") co from ")
			 .append(CACHE_TABLE_NAME);
		sbSql.append(" where ").append(COLUMN_STATE).append(" != ? ");
		cursor = db.rawQuery(sbSql.toString(), new String[] {String.valueOf(4)});
		if (db.isOpen()) {
			// A count query always returns exactly one row, so the result of moveToNext is not
			// checked before co is read.
			cursor.moveToNext();
			result = cursor.getInt(cursor.getColumnIndex("co"));
		}
		cursor.close();
		
		
		return result;
	}

}
