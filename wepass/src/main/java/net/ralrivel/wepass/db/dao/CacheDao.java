/*
 * Stores and reads cached video download records in two SQLite tables: cache, with one row per
 * resource holding its download progress and state, and cache_ts, with slice rows linked to a
 * resource through the shared id column. Each method gets the database from the DbOpenHelper
 * singleton, and all methods except findCachingCount are synchronized on the instance, so calls
 * through one CacheDao do not interleave. save writes a resource row and then rebuilds its slice
 * rows. The delete methods remove slice rows along with their resources. The find methods rebuild
 * CacheEntity, CacheGroupEntity and CacheTsEntity objects from cursors, and some attach slices
 * with a nested query per resource. State values drive the filters: 4 is excluded from most
 * listings and counts, 1 selects findAllCaching, and 1 or 2 are reset to 0.
 */
package net.ralrivel.wepass.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.CacheGroupEntity;
import net.ralrivel.wepass.entity.CacheTsEntity;

/**
 * 缓存dao
 */
public class CacheDao extends BaseDao {
	
	/** 缓存表 */
	public static final String CACHE_TABLE_NAME = "cache";
	
	/** 缓存ts表 */
	public static final String CACHE_TS_TABLE_NAME = "cache_ts";
	
	/** 资源id */
	public static final String COLUMN_ID = "id";
	
	/** 资源name */
	public static final String COLUMN_NAME = "name";
	
	/** 专业id */
	public static final String COLUMN_PROFESSION_ID = "profession_id";
	
	/** 专业名称 */
	public static final String COLUMN_PROFESSION_NAME = "profession_name";
	
	/** 层次id */
	public static final String COLUMN_LEVEL_ID = "level_id";
	
	/** 层次名称 */
	public static final String COLUMN_LEVEL_NAME = "level_name";
	
	/** 科目id */
	public static final String COLUMN_SUBJECT_ID = "subject_id";
	
	/** 科目名称 */
	public static final String COLUMN_SUBJECT_NAME = "subject_name";
	
	/** 学期id */
	public static final String COLUMN_TERM_ID = "term_id";
	
	/** 学期名称 */
	public static final String COLUMN_TERM_NAME = "term_name";
	
	/** 科目类型id */
	public static final String COLUMN_SUBJECT_TYPE_ID = "subject_type_id";
	
	/** 科目类型名称 */
	public static final String COLUMN_SUBJECT_TYPE_NAME = "subject_type_name";
	
	/** 封面 */
	public static final String COLUMN_IMG_URL = "img_url";

	/** 缓存视频数量 */
	public static final String COLUMN_VIDEO_COUNT = "video_count";

	/** 下载文件路径 */
	public static final String COLUMN_DOWN_URL = "download_url";

	/** 文件保存文件件路径 */
	public static final String COLUMN_FILE_PATH = "file_path";

	/** 下载文件名 */
	public static final String COLUMN_FILE_NAME = "file_name";

	/** 文件总大小*/
	public static final String COLUMN_FILE_SIZE = "file_size";

	/** 当前下载的编号*/
	public static final String COLUMN_DOWNLOAD_FILE_NUM = "download_file_num";

	/** 当前下载的名称*/
	public static final String COLUMN_DOWNLOAD_FILE_NAME = "download_file_name";

	/** 已完成下载大小*/
	public static final String COLUMN_DOWNLOAD_FILE_FINISH_SIZE = "download_file_finish_size";

	/** 文件状态*/
	public static final String COLUMN_STATE = "state";

	/** 加密秘钥*/
	public static final String COLUMN_AES_KEY = "are_key";

	/** 资源id*/
	public static final String COLUMN_RESOURCE_ID = "resource_id";

	/** 下载的切片编号*/
	public static final String COLUMN_TS_NUM = "no";

	/** 下载ts文件地址*/
	public static final String COLUMN_TS_FILE_URL = "file_url";

	/** 下载ts文件大小*/
	public static final String COLUMN_TS_FILE_SIZE = "file_size";
	
	/** 资源创建时间*/
	public static final String COLUMN_CREATE_TIME = "create_time";
	
	/** 缓存类型*/
	public static final String COLUMN_CACHE_TYPE = "cache_type";

	/**
	 * Both constructors create an object with no state; the Context argument is ignored, and each
	 * method fetches the database itself.
	 */
	public CacheDao(){}
	public CacheDao(Context context){}

	/**
	 * 缓存信息
	 * @param entity
	 * @throws Exception
	 */
	public synchronized void save(CacheEntity entity) throws Exception{
		// save builds one ContentValues for the cache row and inserts it with replace, then
		// deletes and re-inserts the slice rows for the same id from the entity's list.
		// create_time is stamped with the current time on every call, so saving an existing
		// resource again moves it later in results ordered by create_time.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_PROFESSION_ID, entity.getProfessionId());
		values.put(COLUMN_PROFESSION_NAME, entity.getProfessionName());
		values.put(COLUMN_LEVEL_ID, entity.getLevelId());
		values.put(COLUMN_LEVEL_NAME, entity.getLevelName());
		values.put(COLUMN_SUBJECT_ID, entity.getSubjectId());
		values.put(COLUMN_SUBJECT_NAME, entity.getSubjectName());
		values.put(COLUMN_IMG_URL, entity.getImgUrl());
		values.put(COLUMN_ID, entity.getId());
		values.put(COLUMN_NAME, entity.getName());
		values.put(COLUMN_VIDEO_COUNT, entity.getVideoCount());
		values.put(COLUMN_DOWN_URL, entity.getDownloadUrl());
		values.put(COLUMN_FILE_PATH, entity.getFilePath());
		values.put(COLUMN_FILE_NAME, entity.getFileName());
		values.put(COLUMN_FILE_SIZE, entity.getFileSize());
		values.put(COLUMN_DOWNLOAD_FILE_NUM, entity.getDownloadFileNum());
		values.put(COLUMN_DOWNLOAD_FILE_NAME, entity.getDownloadFileName());
		values.put(COLUMN_DOWNLOAD_FILE_FINISH_SIZE, entity.getDownloadFileFinishSize());
		values.put(COLUMN_STATE, entity.getState());
		values.put(COLUMN_AES_KEY, entity.getAesKey());
		values.put(COLUMN_IMG_URL, entity.getImgUrl());
		values.put(COLUMN_CREATE_TIME, DateUtils.date2String(DateUtils.YMDHMS_24HOUR_DATE_FORMAT_S, new Date()));
		values.put(COLUMN_RESOURCE_ID, entity.getResourceId());
		Log.i("CacheDao", "save: -----------" + entity.getResourceId());
		if(db.isOpen()){
			// replace is an insert-or-replace: a row that clashes on a unique constraint of the
			// cache table is removed and this one is inserted; otherwise a new row is added.
			db.replace(CACHE_TABLE_NAME, null, values);
		}

		List<CacheTsEntity> tsList = entity.getTsList();
		// Old slice rows are cleared before the new list is written, so the stored slices match
		// the latest list; a null or empty tsList therefore leaves the resource with no slice
		// rows.
		deleteTs(entity.getId());

		// One ContentValues is reused across slices; each pass puts the same five keys and
		// overwrites the previous slice's values. The id stored on each slice comes from the slice
		// entity, while the deletion above used the resource id, so the two must agree for later
		// deletes and lookups to find these rows.
		values = new ContentValues();
		if(tsList != null && !tsList.isEmpty()){
			for (int i = 0, size = tsList.size(); i < size; i++) {
				CacheTsEntity tsEntity = tsList.get(i);
				values.put(COLUMN_ID, tsEntity.getId());
				values.put(COLUMN_TS_NUM, tsEntity.getNum());
				values.put(COLUMN_TS_FILE_URL, tsEntity.getFileUrl());
				values.put(COLUMN_FILE_NAME, tsEntity.getFileName());
				values.put(COLUMN_TS_FILE_SIZE, tsEntity.getFileSize());
				if(db.isOpen()){
					db.replace(CACHE_TS_TABLE_NAME, null, values);
				}
			}
		}
	}

	/**
	 * 删除资源
	 * @param keys		查询条件
	 * @param keyValues	查询条件值
	 * @throws Exception
	 */
	public synchronized void deleteCacheByColumns(String[] keys, String[] keyValues) throws Exception{
		// keys and keyValues are parallel: keys[i] is a column name pasted into the SQL, and
		// keyValues[i] is bound to its "?". The trailing "1 = 1" closes the last "and", so keys
		// {"subject_id","state"} give "... where subject_id = ? and state = ? and  1 = 1 ". An
		// empty keys array matches every row.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();

		StringBuilder selection = new StringBuilder();
		StringBuilder whereClause = new StringBuilder();

		selection.append("select * from ").append(CACHE_TABLE_NAME);
		selection.append(" where ");
		for(int i = 0; i < keys.length; i++){
			selection.append(keys[i] + " = ? and ");
			whereClause.append(keys[i] + " = ? and ");
		}
		selection.append(" 1 = 1 ");
		whereClause.append(" 1 = 1 ");

		Cursor cursor = null;
		if(db.isOpen()){
			cursor = db.rawQuery(selection.toString(), keyValues);
			while(cursor.moveToNext()){
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				// The delete uses the same clause and arguments as the select, so it removes all
				// matching cache rows in one call. deleteTs still runs with the id of each row the
				// cursor yields, which clears that resource's slices.
				db.delete(CACHE_TABLE_NAME, whereClause.toString(), keyValues);
				deleteTs(id);
			}
			cursor.close();
		}
	}

	/**
	 * 删除资源
	 * @throws Exception
	 */
	public synchronized void deleteCacheNoFinish() throws Exception{
		// Selects the cache rows whose state is not 4, then deletes each one by its id together
		// with its slice rows.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();

		StringBuilder selection = new StringBuilder();

		selection.append("select * from ").append(CACHE_TABLE_NAME);
		selection.append(" where ");
		selection.append(COLUMN_STATE + " != ? ");

		Cursor cursor = null;
		if(db.isOpen()){
			cursor = db.rawQuery(selection.toString(), new String[]{String.valueOf(4)});
			while(cursor.moveToNext()){
				// The id is read from each selected row so that the matching cache_ts rows can be
				// removed through deleteTs.
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				db.delete(CACHE_TABLE_NAME, COLUMN_ID + " = ?", new String[]{id});
				deleteTs(id);
			}
			cursor.close();
		}
	}

	/**
	 * 删除资源
	 * @param ids
	 * @throws Exception
	 */
	public synchronized void deleteCache(String[] ids) throws Exception{
		// Each id's cache row is deleted, and on each pass deleteTs is called for every id in ids,
		// so all listed ids lose their slice rows.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			for(int i = 0; i < ids.length; i++){
				db.delete(CACHE_TABLE_NAME, COLUMN_ID + " = ?", new String[]{ids[i]});
				for(int j = 0; j < ids.length; j++){
					deleteTs(ids[j]);
				}
			}
		}
	}

	/**
	 * 删除切片
	 * @param id
	 * @throws Exception
	 */
	public synchronized void deleteTs(String id) throws Exception{
		// Removes all cache_ts rows whose id column equals id, that is, every slice of one
		// resource; finding no rows is not an error. save and the delete methods call this while
		// holding their own lock, which works because synchronized locks are reentrant.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			db.delete(CACHE_TS_TABLE_NAME, COLUMN_ID + " = ?",
					new String[]{id});
		}
	}
	
	/**
	 * 根据条件查询
	 * @param keys			查询的列
	 * @param keyValues		查询的列的值
	 * @return
	 */
	public synchronized List<CacheEntity> findCacheList(String[] keys, String[] keyValues){
		
		// The "col = ? and ... 1 = 1" form is built the same way as in deleteCacheByColumns, so
		// keyValues must hold one value per key. The list keeps cursor order, which SQL leaves
		// unspecified without an order by.
		List<CacheEntity> resultCacheList = new ArrayList<>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		
		StringBuilder selection = new StringBuilder();
		selection.append("select * from ").append(CACHE_TABLE_NAME);
		selection.append(" where ");
		for(int i = 0; i < keys.length; i++){
			selection.append(keys[i]);
			selection.append(" = ? and ");
		}
		selection.append(" 1 = 1");

		Cursor cursor = null;
		
		if(db.isOpen()){
			cursor = db.rawQuery(selection.toString(), keyValues);
			while(cursor.moveToNext()){
				CacheEntity entity = new CacheEntity();
				// Only the subject and resource fields are read back; profession, level and
				// create_time are not copied onto the entity, and slice lists are not loaded here.
				entity.setSubjectId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID)));
				entity.setSubjectName(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME)));
				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				entity.setId(id);
				entity.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				entity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				entity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				entity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				entity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				entity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				entity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				entity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				entity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				entity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				entity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));
				// resourceId is read here, while both findCache methods leave it unset.
				entity.setResourceId(cursor.getString(cursor.getColumnIndex(COLUMN_RESOURCE_ID)));

				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				Log.i("CacheDao", "findCacheList: " + cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));

				resultCacheList.add(entity);
			}
			cursor.close();
		}
		
		return resultCacheList;
	}
	
	/**
	 * 根据条件分类查询
	 * @param keys
	 * @param keyValues
	 * @param sortType 排序类型
	 * @return
	 */
	public synchronized Map<String, CacheEntity> findCache(String[] keys, String[] keyValues, String sortType){
		
		// The LinkedHashMap keeps rows in cursor order, so any create_time sort carries into
		// iteration order. A duplicate id replaces the earlier entity but keeps the first
		// position.
		Map<String, CacheEntity> resultMap = new LinkedHashMap<>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		
		StringBuilder selection = new StringBuilder();
		selection.append("select * from ").append(CACHE_TABLE_NAME);
		selection.append(" where ");
		for(int i = 0; i < keys.length; i++){
			selection.append(keys[i]);
			selection.append(" = ? and ");
		}
		selection.append(" 1 = 1");
		// sortType is appended verbatim after the column. With keys {"subject_id"} and sortType
		// "desc", the query ends "subject_id = ? and  1 = 1 order by create_time desc". When
		// sortType is empty per StringUtil.isEmpty, no order by clause is added.
		if (!StringUtil.isEmpty(sortType)) {
			//根据创建时间排序
			selection.append(" order by ")
			.append(COLUMN_CREATE_TIME)
			.append(" ")
			.append(sortType);
		}
		Cursor cursor = null;
		
		if(db.isOpen()){
			cursor = db.rawQuery(selection.toString(), keyValues);
			while(cursor.moveToNext()){
				CacheEntity entity = new CacheEntity();
				entity.setSubjectId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID)));
				entity.setSubjectName(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME)));
				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				entity.setId(id);
				entity.setName(name);
				entity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				entity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				entity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				entity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				entity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				entity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				entity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				entity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				entity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				entity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));

				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				resultMap.put(id, entity);
			}
			cursor.close();
		}
		
		return resultMap;
	}

	/**
	 * 根据条件查询列表
	 * @param where		条件语句
	 * @param values			条件值
	 * @return
	 */
	public synchronized Map<String, CacheEntity> findCache(String where, String[] values){

		// where is raw SQL placed after "where" and must not be empty, or the statement is
		// invalid. Its "?" count must equal values's length. Results are ordered by create_time
		// ascending, in insertion order of the map.
		Map<String, CacheEntity> resultMap = new LinkedHashMap<>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();

		Cursor cursor = null;

		if(db.isOpen()){
			String sql = "select * from "+CACHE_TABLE_NAME+" where "+where+" order by "+COLUMN_CREATE_TIME;
			cursor = db.rawQuery(sql, values);
			while(cursor.moveToNext()){
				CacheEntity entity = new CacheEntity();
				// Fields are mapped the same way as in the keyed findCache; resourceId and slice
				// lists are not loaded.
				entity.setSubjectId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID)));
				entity.setSubjectName(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME)));
				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				entity.setId(id);
				entity.setName(name);
				entity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				entity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				entity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				entity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				entity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				entity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				entity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				entity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				entity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				entity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));

				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				resultMap.put(id, entity);
			}
			cursor.close();
		}

		return resultMap;
	}
	
	/**
	 * 科目分类
	 * @return
	 * @throws Exception
	 */
	public synchronized List<CacheGroupEntity> findAllByCachingGroup() throws Exception{
		// Builds one group per distinct combination of profession, level, subject and image url
		// among rows whose state is not 4. It then fills each group with that subject's resources
		// and each resource with its slices, issuing one query per group and one per resource.
		List<CacheGroupEntity> resultList = new ArrayList<>();
		
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		
		if(db.isOpen()){
			//查询分类
			StringBuilder selection = new StringBuilder();
			selection.append("select ")
				.append(COLUMN_PROFESSION_ID).append(",")
				.append(COLUMN_PROFESSION_NAME).append(",")
				.append(COLUMN_LEVEL_ID).append(",")
				.append(COLUMN_LEVEL_NAME).append(",")
				.append(COLUMN_SUBJECT_ID).append(",")
				.append(COLUMN_SUBJECT_NAME).append(",")
				.append(COLUMN_IMG_URL)
				.append(" from ").append(CACHE_TABLE_NAME)
				.append(" where ").append(COLUMN_STATE).append(" != ? ")
				.append(" group by ")
				.append(COLUMN_PROFESSION_ID).append(",")
				.append(COLUMN_PROFESSION_NAME).append(",")
				.append(COLUMN_LEVEL_ID).append(",")
				.append(COLUMN_LEVEL_NAME).append(",")
				.append(COLUMN_SUBJECT_ID).append(",")
				.append(COLUMN_SUBJECT_NAME).append(",")
				.append(COLUMN_IMG_URL);
			
			cursor = db.rawQuery(selection.toString(),
					new String[]{String.valueOf(4)});
			
			while(cursor.moveToNext()){
				CacheGroupEntity entity = new CacheGroupEntity();
				List<CacheEntity> cacheList = new ArrayList<>();
				String imgUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL));
				entity.setProfessionId(cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_ID)));
				entity.setProfessionName(cursor.getString(cursor.getColumnIndex(COLUMN_PROFESSION_NAME)));
				entity.setLevelId(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_ID)));
				entity.setLevelName(cursor.getString(cursor.getColumnIndex(COLUMN_LEVEL_NAME)));
				// The group's id and name are the subject's, so the resource query below binds
				// entity.getId() as the subject id.
				entity.setId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID)));
				entity.setName(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME)));
				entity.setImgUrl(imgUrl);
				
				//查询视频
				selection.delete(0, selection.length());
				selection.append("select * from ")
					.append(CACHE_TABLE_NAME)
					.append(" where ").append(COLUMN_SUBJECT_ID).append(" = ? and ").append(COLUMN_STATE).append(" != ? ")
					.append(" order by ").append(COLUMN_CREATE_TIME);
				
				// Resources are matched on subject_id alone, not on profession or level. If one
				// subject appears in two groups, for example with two image urls, both groups
				// receive the same resource list.
				Cursor videoCursor = db.rawQuery(selection.toString(),
						new String[]{entity.getId(), String.valueOf(4)});
				while(videoCursor.moveToNext()){
					CacheEntity videoEntity = new CacheEntity();
					String id = videoCursor.getString(videoCursor.getColumnIndex(COLUMN_ID));
					videoEntity.setId(id);
					videoEntity.setName(videoCursor.getString(videoCursor.getColumnIndex(COLUMN_NAME)));
					// Each resource takes the group's image url rather than reading its own
					// column.
					videoEntity.setImgUrl(imgUrl);
					videoEntity.setVideoCount(videoCursor.getInt(videoCursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
					videoEntity.setDownloadUrl(videoCursor.getString(videoCursor.getColumnIndex(COLUMN_DOWN_URL)));
					videoEntity.setFilePath(videoCursor.getString(videoCursor.getColumnIndex(COLUMN_FILE_PATH)));
					videoEntity.setFileName(videoCursor.getString(videoCursor.getColumnIndex(COLUMN_FILE_NAME)));
					videoEntity.setFileSize(videoCursor.getLong(videoCursor.getColumnIndex(COLUMN_FILE_SIZE)));
					videoEntity.setDownloadFileNum(videoCursor.getInt(videoCursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
					videoEntity.setDownloadFileName(videoCursor.getString(videoCursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
					videoEntity.setDownloadFileFinishSize(videoCursor.getLong(videoCursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
					videoEntity.setState(videoCursor.getInt(videoCursor.getColumnIndex(COLUMN_STATE)));
					videoEntity.setAesKey(videoCursor.getString(videoCursor.getColumnIndex(COLUMN_AES_KEY)));
					
					cacheList.add(videoEntity);
					
					//查询切片
					selection.delete(0, selection.length());
					// The builder still holds the resource query, so it is cleared and the slice
					// query is rebuilt for every resource, ordered by slice number.
					selection.append("select * from ")
						.append(CACHE_TS_TABLE_NAME)
						.append(" where ").append(COLUMN_ID).append(" = ? ")
						.append(" order by ").append(COLUMN_TS_NUM);

					Cursor tsCursor = db.rawQuery(selection.toString(), new String[]{id});

					List<CacheTsEntity> tsList = new ArrayList<>();
					while(tsCursor.moveToNext()){
						CacheTsEntity tsEntitty = new CacheTsEntity();
						tsEntitty.setId(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_ID)));
						tsEntitty.setNum(tsCursor.getInt(tsCursor.getColumnIndex(COLUMN_TS_NUM)));
						tsEntitty.setFileName(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_FILE_NAME)));
						tsEntitty.setFileUrl(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_TS_FILE_URL)));
						tsEntitty.setFileSize(tsCursor.getLong(tsCursor.getColumnIndex(COLUMN_TS_FILE_SIZE)));

						tsList.add(tsEntitty);
					}

					tsCursor.close();

					videoEntity.setTsList(tsList);
				}
				videoCursor.close();
				entity.setCacheList(cacheList);
				resultList.add(entity);	
			}
			cursor.close();
		}
		
		return resultList;
	}
	
	/**
	 * 查找所有缓存视频科目分类信息
	 * @param state
	 * @return
	 * @throws Exception
	 */
	public synchronized List<CacheGroupEntity> findAllCacheByCacheGroup(int state) throws Exception{
		// Counts the rows of the given state per subject id, name and image url; the count is
		// aliased co and becomes videoCount. For example, three state-4 rows for one subject
		// sharing one image url give, for state 4, one entity with videoCount 3. Rows of that
		// subject with a different image url form a separate entity.
		List<CacheGroupEntity> resultList = new ArrayList<>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			StringBuilder selection = new StringBuilder();
			selection.append("select ")
				.append(COLUMN_SUBJECT_ID).append(",")
				.append(COLUMN_SUBJECT_NAME).append(",")
				.append(COLUMN_IMG_URL).append(",")
				.append(" count(").append(COLUMN_ID).append(") as co")
				.append(" from ").append(CACHE_TABLE_NAME)
				.append(" where ").append(COLUMN_STATE).append(" = ? ")
				.append(" group by ").append(COLUMN_SUBJECT_ID).append(",")
				.append(COLUMN_SUBJECT_NAME).append(",")
				.append(COLUMN_IMG_URL);
			Log.i("CacheDao", "findAllCacheByCacheGroup: " + selection.toString());
			
			Cursor cursor = db.rawQuery(selection.toString(), new String[]{String.valueOf(state)});
			while(cursor.moveToNext()){
				CacheGroupEntity entity = new CacheGroupEntity();
				entity.setId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID)));
				entity.setName(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME)));
				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				entity.setVideoCount(cursor.getInt(cursor.getColumnIndex("co")));
				
				resultList.add(entity);
			}
			cursor.close();
		}
		return resultList;
	}
	
	/**
	 * 查找所有的放入缓存中的视频
	 * @return
	 */
	public synchronized Map<String, CacheEntity> findAllCaching() throws Exception{
		// Only rows with state 1 are loaded. TreeMap orders keys by String comparison, so ids
		// iterate lexicographically ("10" before "9"), and a null id would make put throw a
		// NullPointerException.
		Map<String, CacheEntity> resultMap = new TreeMap<>();
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			//查询视频
			StringBuilder selection = new StringBuilder();
			selection.append("select * ")
				.append(" from ").append(CACHE_TABLE_NAME)
				.append(" where ").append(COLUMN_STATE).append(" = ? ");
			Cursor cursor = db.rawQuery(selection.toString(),
					new String[]{String.valueOf(1)});
			while(cursor.moveToNext()){
				CacheEntity entity = new CacheEntity();
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
				entity.setId(id);
				entity.setName(name);
				entity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				entity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				entity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				entity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				entity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				entity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				entity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				entity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				entity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				entity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));
				
				// The entity is stored before its slices are read; setTsList below still reaches
				// it because the map holds the same object.
				resultMap.put(id, entity);

				//查询切片
				selection.delete(0, selection.length());
				selection.append("select * from ")
						.append(CACHE_TS_TABLE_NAME)
						.append(" where ").append(COLUMN_ID).append(" = ? ");

				// This slice query has no order by, unlike those in findCacheById and
				// findAllByCachingGroup, so slice order follows whatever SQLite returns.
				Cursor tsCursor = db.rawQuery(selection.toString(), new String[]{id});

				List<CacheTsEntity> tsList = new ArrayList<>();
				while(tsCursor.moveToNext()){
					CacheTsEntity tsEntitty = new CacheTsEntity();
					tsEntitty.setId(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_ID)));
					tsEntitty.setNum(tsCursor.getInt(tsCursor.getColumnIndex(COLUMN_TS_NUM)));
					tsEntitty.setFileName(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_FILE_NAME)));
					tsEntitty.setFileUrl(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_TS_FILE_URL)));
					tsEntitty.setFileSize(tsCursor.getLong(tsCursor.getColumnIndex(COLUMN_TS_FILE_SIZE)));

					tsList.add(tsEntitty);
				}

				tsCursor.close();

				entity.setTsList(tsList);
			}
			cursor.close();
		}
		return resultMap;
	}
	
	/**
	 * 根据id获取缓存实体
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public synchronized CacheEntity findCacheById(String id) throws Exception{
		// Returns null when no row has this id. If several rows share the id, each pass builds a
		// new entity and the last one is returned.
		CacheEntity entity = null;
		
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			StringBuilder selection = new StringBuilder();
			selection.append("select * ")
				.append(" from ").append(CACHE_TABLE_NAME)
				.append(" where ").append(COLUMN_ID).append(" = ? ");
			Cursor cursor = db.rawQuery(selection.toString(),
					new String[]{id});
			while(cursor.moveToNext()){
				entity = new CacheEntity();
				// The id comes from the argument, not the cursor; profession, level, resourceId
				// and create_time are not read.
				entity.setId(id);
				entity.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
				entity.setSubjectId(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_ID)));
				entity.setSubjectName(cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT_NAME)));
				entity.setVideoCount(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_COUNT)));
				entity.setDownloadUrl(cursor.getString(cursor.getColumnIndex(COLUMN_DOWN_URL)));
				entity.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
				entity.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
				entity.setFileSize(cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE)));
				entity.setDownloadFileNum(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NUM)));
				entity.setDownloadFileName(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_NAME)));
				entity.setDownloadFileFinishSize(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOAD_FILE_FINISH_SIZE)));
				entity.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
				entity.setAesKey(cursor.getString(cursor.getColumnIndex(COLUMN_AES_KEY)));

				//查询切片
				selection.delete(0, selection.length());
				selection.append("select * from ")
						.append(CACHE_TS_TABLE_NAME)
						.append(" where ").append(COLUMN_ID).append(" = ? ")
						.append(" order by ").append(COLUMN_TS_NUM);

				Cursor tsCursor = db.rawQuery(selection.toString(), new String[]{id});

				List<CacheTsEntity> tsList = new ArrayList<>();
				while(tsCursor.moveToNext()){
					CacheTsEntity tsEntitty = new CacheTsEntity();
					tsEntitty.setId(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_ID)));
					tsEntitty.setNum(tsCursor.getInt(tsCursor.getColumnIndex(COLUMN_TS_NUM)));
					tsEntitty.setFileName(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_FILE_NAME)));
					tsEntitty.setFileUrl(tsCursor.getString(tsCursor.getColumnIndex(COLUMN_TS_FILE_URL)));
					tsEntitty.setFileSize(tsCursor.getLong(tsCursor.getColumnIndex(COLUMN_TS_FILE_SIZE)));

					tsList.add(tsEntitty);
				}

				tsCursor.close();

				entity.setTsList(tsList);
			}
			cursor.close();
		}
		
		return entity;
	}
	
	/**
	 * 更新缓存状态
	 * @param ids
	 * @param state
	 * @throws Exception
	 */
	public synchronized void updateState(String[] ids, int state) throws Exception{
		// A null or empty ids array changes nothing. Otherwise one update runs per id with the
		// same state, and an id with no row is passed over without error.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, state);
			if(ids != null && ids.length > 0){
				for (int i = 0; i < ids.length; i++) {
					db.update(CACHE_TABLE_NAME, values, COLUMN_ID + " = ? ", new String[]{ids[i]});
				}
			}
		}
	}
	
	/**
	 * 将等待及下载过程中的状态重置
	 * @throws Exception
	 */
	public synchronized void initCachingState() throws Exception{
		// Rows in any state other than 1 or 2, such as 4, are left as they are. A second run finds
		// no rows to change.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, 0);
			db.update(CACHE_TABLE_NAME, values, COLUMN_STATE + " = ? or " + COLUMN_STATE + " = ? ",
					new String[]{String.valueOf(1), String.valueOf(2)});
		}
	}
	
	/**
	 * 更新下载完成数量
	 * @param id
	 * @param downloadFileNum
	 * @param finishSize
	 * @throws Exception
	 */
	public synchronized void updateDownloadNum(String id, int downloadFileNum, double finishSize) throws Exception{
		// Only the two progress columns change; state and the other fields keep their values.
		// finishSize is stored from a double, while the find methods read that column back with
		// getLong.
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		if(db.isOpen()){
			ContentValues values = new ContentValues();
			values.put(COLUMN_DOWNLOAD_FILE_NUM, downloadFileNum);
			values.put(COLUMN_DOWNLOAD_FILE_FINISH_SIZE, finishSize);
			db.update(CACHE_TABLE_NAME, values, COLUMN_ID + " = ? ", new String[]{id});
		}
	}
	
	/**
	 * 获取缓存中的个数
	 * @return
	 */
	public int findCachingCount(){
		// Counts the rows whose state is not 4. A count(...) aggregate always returns exactly one
		// row, so moveToNext lands on it and an empty table gives 0. Unlike the other methods,
		// this one is not synchronized.
		int count = 0;
		
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		StringBuilder selection = new StringBuilder();
		selection.append("select count(")
			.append(COLUMN_ID).append(") co")
			.append(" from ").append(CACHE_TABLE_NAME)
			.append(" where ").append(COLUMN_STATE).append(" != ? ");
		
		Cursor cursor = db.rawQuery(selection.toString(), new String[]{String.valueOf(4)});
		if(db.isOpen()){
			cursor.moveToNext();
			count = cursor.getInt(cursor.getColumnIndex("co"));
		}
		cursor.close();
		
		return count;
	}
}
