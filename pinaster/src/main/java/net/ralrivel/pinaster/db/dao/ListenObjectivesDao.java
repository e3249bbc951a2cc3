/*
 * Caches lists of objective items in the lessonobjectives table, one row per category type. Each
 * row joins the URL-decoded names and the ids with "//", and stores the element count beside them;
 * getAllListenObject splits those strings back into ListenObjectData entries by position. saveAll
 * maps each non-empty category list to a fixed type code, saveAllListenObjectData uses the type
 * carried by each entry, updateItem rewrites existing rows by type, and delete clears the table.
 * All of them reach the current user's file through DbOpenHelper.getInstance.
 */
package net.ralrivel.pinaster.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.pinaster.db.DbOpenHelper;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectInfoCach;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectJsonData;

public class ListenObjectivesDao extends BaseDao {
	public final static String LESSON_OBJECTIVES_TABLE_NAME = "lessonobjectives";
	public final static String OBJ_TYPE = "obj_type";//类别 1-专业，2-课程类型，3-学段，4-学科，5-区域，6-上课天数 7-上课时间段 8-考试方式
	public final static String OBJ_CONTENT = "obj_content";//值
	public final static String OBJ_ID = "obj_id";//id
	public final static String OBJ_ITEM_NUM = "item_num";//子项个数
	public final static String OBJ_CREATE_TIME = "create_time";//创建时间
	
	/**
	 * Inserts one new row for the type and never replaces earlier rows, so repeated saves leave
	 * several rows of that type. Names go through the one-argument URLDecoder.decode, which uses
	 * the platform default charset. j counts every element, including those with null names, which
	 * add no text. Example: names "A" and "B" with ids "1" and "" give obj_content "A//B", obj_id
	 * "1//" and item_num 2. A null list writes nothing. An empty list still inserts a row with
	 * empty strings and item_num 0.
	 */
	public synchronized void saveItem(List<ListenObjectJsonData> listenObjectJsonDatas, int type) throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		int j=0;
		StringBuffer subContentBuffer = new StringBuffer();
		StringBuffer subIdBuffer = new StringBuffer();
		if(listenObjectJsonDatas != null){
			for (ListenObjectJsonData data : listenObjectJsonDatas) {
				j++;
				// The first element gets no leading separator, so n written elements produce n-1
				// separators.
				if(j==1){
					if(data.getName() != null){
						String content = URLDecoder.decode(data.getName());
						String id = data.getId();
						subContentBuffer.append(content);
						subIdBuffer.append(id);
					}
				}else{
					if(data.getName() != null){
						String content = URLDecoder.decode(data.getName());
						String id = data.getId();
						subContentBuffer.append("//" + content);
						// Empty ids after the first are kept as empty parts, so obj_id stays
						// aligned with obj_content.
						if(!TextUtils.isEmpty(id)){
							subIdBuffer.append("//" + id);
						}else{
							subIdBuffer.append("//");
						}
					}
				}
			}
			ContentValues values = new ContentValues();
			values.put(OBJ_TYPE, type);
			values.put(OBJ_CONTENT, subContentBuffer.toString());
			values.put(OBJ_ID, subIdBuffer.toString());
			values.put(OBJ_ITEM_NUM, j);
			values.put(OBJ_CREATE_TIME, DateUtils.date2String(DateUtils.YMDHMS_24HOUR_DATE_FORMAT, new Date()));
			
			db.insert(LESSON_OBJECTIVES_TABLE_NAME, null, values);
		}
	}
	
	/**
	 * Each non-empty category list becomes its own row, with the type code fixed by the getter it
	 * came from, for example getLocaleDatas as 5 and getExamDatas as 8. Null or empty lists are
	 * skipped, so no empty rows are written.
	 */
	public synchronized void saveAll(ListenObjectInfoCach mListenObjectInfoCach) throws Exception {
		List<ListenObjectJsonData> localeDatas = mListenObjectInfoCach.getLocaleDatas();
		if(localeDatas != null && localeDatas.size() != 0){
			saveItem(localeDatas, 5);
		}
		List<ListenObjectJsonData> degreeDatas = mListenObjectInfoCach.getDegreeDatas();
		if(degreeDatas != null && degreeDatas.size() != 0){
			saveItem(degreeDatas, 3);
		}
		List<ListenObjectJsonData> prefessionDatas = mListenObjectInfoCach.getProfessionDatas();
		if(prefessionDatas != null && prefessionDatas.size() != 0){
			saveItem(prefessionDatas, 1);
		}
		List<ListenObjectJsonData> subDatas = mListenObjectInfoCach.getSubjectDatas();
		if(subDatas != null && subDatas.size() != 0){
			saveItem(subDatas, 4);
		}
		List<ListenObjectJsonData> dayTimeDatas = mListenObjectInfoCach.getDayTimeDatas();
		if(dayTimeDatas != null && dayTimeDatas.size() != 0){
			saveItem(dayTimeDatas, 6);
		}
		List<ListenObjectJsonData> hourTimeDatas = mListenObjectInfoCach.getHourTimeDatas();
		if(hourTimeDatas != null && hourTimeDatas.size() != 0){
			saveItem(hourTimeDatas, 7);
		}
		List<ListenObjectJsonData> examDatas = mListenObjectInfoCach.getExamDatas();
		if(examDatas != null && examDatas.size() != 0){
			saveItem(examDatas, 8);
		}
		
	}
	
	/**
	 * The list must not be null, because size() is called on it directly. Entries whose content is
	 * null or empty are skipped, and the rest are saved under their own type.
	 */
	public synchronized void saveAllListenObjectData(List<ListenObjectData> listenObjectDatas) throws Exception {
		if(listenObjectDatas.size() != 0){
			for (ListenObjectData listenObjectData : listenObjectDatas) {
				List<ListenObjectJsonData> listenObjectJsonDatas = listenObjectData.getContent();
				int type = listenObjectData.getType();
				if(listenObjectJsonDatas != null && listenObjectJsonDatas.size() != 0){
					saveItem(listenObjectJsonDatas, type);
				}
			}
		}
	}
	
	/**
	 * Only rows already present for each type are changed; a type with no row gets nothing,
	 * because nothing is inserted. An empty id, the first too, leaves an empty part, so obj_id
	 * stays aligned with obj_content.
	 */
	public synchronized void updateItem(List<ListenObjectData> listenObjectDatas) throws Exception {
		
		// Each entry starts with fresh buffers and a fresh counter, so the types do not mix.
		for (ListenObjectData listenObjectData : listenObjectDatas) {
			SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
			List<ListenObjectJsonData> listenObjectJsonDatas = listenObjectData.getContent();
			int type = listenObjectData.getType();
			StringBuffer subContentBuffer = new StringBuffer();
			StringBuffer subIdBuffer = new StringBuffer();
			int j=0;
			for (ListenObjectJsonData listenObjectJsonData : listenObjectJsonDatas) {
				j++;
				// Unlike saveItem, names here are decoded as UTF-8 explicitly, and elements are
				// not skipped on a null name.
				String content = URLDecoder.decode(listenObjectJsonData.getName(), "UTF-8");
				String id = listenObjectJsonData.getId();
				
				if(j==1){
					subContentBuffer.append(content);
					if(!TextUtils.isEmpty(id)){
						subIdBuffer.append(id);
					}
				}else{
					subContentBuffer.append("//" + content);
					if(!TextUtils.isEmpty(id)){
						subIdBuffer.append("//" + id);
					}else{
						subIdBuffer.append("//");
					}
				}
			}
			
			ContentValues values = new ContentValues();
			values.put(OBJ_TYPE, type);
			values.put(OBJ_CONTENT, subContentBuffer.toString());
			values.put(OBJ_ID, subIdBuffer.toString());
			values.put(OBJ_ITEM_NUM, j);
			values.put(OBJ_CREATE_TIME, DateUtils.date2String(DateUtils.YMDHMS_24HOUR_DATE_FORMAT, new Date()));
			
			// Matches every row of the type, so if saveItem left several rows for it, all of them
			// get the same new values.
			db.update(LESSON_OBJECTIVES_TABLE_NAME, values, OBJ_TYPE + " = ? ", new String[] {String.valueOf(type)});
		}
	}
	
	
	/**
	 * Returns one ListenObjectData per stored row, in cursor order, so duplicate rows of a type
	 * come back as separate entries.
	 */
	public synchronized List<ListenObjectData> getAllListenObject() throws Exception {
		SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(LESSON_OBJECTIVES_TABLE_NAME, null, null, null, null, null, null);
		List<ListenObjectData> listenObjectDatas = new ArrayList<ListenObjectData>();
		try {
		while (cursor.moveToNext()) {
			String contentStr = cursor.getString(cursor.getColumnIndex(OBJ_CONTENT));
			String idStr = cursor.getString(cursor.getColumnIndex(OBJ_ID));
			int itemNum = cursor.getInt(cursor.getColumnIndex(OBJ_ITEM_NUM));
			int type = cursor.getInt(cursor.getColumnIndex(OBJ_TYPE));
			// String.split drops trailing empty parts but keeps leading ones. For example, obj_id
			// "1//" splits to ["1"], so the second item gets no id, while "//2" splits to ["",
			// "2"].
			String[] contents = contentStr.split("//");
			String[] ids = null;
			// An empty obj_id leaves ids null, so none of the rebuilt items gets an id.
			if(!TextUtils.isEmpty(idStr)){
				ids = idStr.split("//");
			}
			
			ListenObjectData listenObjectData = new ListenObjectData();
			List<ListenObjectJsonData> listenObjectJsonDatas = new ArrayList<ListenObjectJsonData>();
			// item_num, capped by the number of split parts, decides how many entries are rebuilt; ids
			// are matched by position while any remain.
			for (int i = 0; i < itemNum && i < contents.length; i++) {
				ListenObjectJsonData listenObjectJsonData = new ListenObjectJsonData();
				
				if(ids != null){
					if(i < ids.length){
						listenObjectJsonData.setId(ids[i]);
					}
				}
				listenObjectJsonData.setName(contents[i]);
				listenObjectJsonDatas.add(listenObjectJsonData);
			}
			listenObjectData.setType(type);
			listenObjectData.setContent(listenObjectJsonDatas);
			listenObjectDatas.add(listenObjectData);
		}
		} finally {
			// The cursor is closed here even when a column read throws.
			cursor.close();
		}
		return listenObjectDatas;
	}

	/**
	 * Removes the rows of every type, not just one category.
	 */
	public void delete() {
		SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
		db.delete(LESSON_OBJECTIVES_TABLE_NAME, null, null);
	}
}
