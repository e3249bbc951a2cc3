/*
 * Stores each user's learning objectives in one SQLite table, one row per objective type, with
 * that type's list kept as a single JSON string. saveAll passes each non-empty group to saveItem.
 * saveItem deletes the user's old row for that type and then inserts the new one, so a type ends
 * up with one row after each save. findAllListenObject reads the current user's rows back and
 * parses the JSON into LearningObjectiveData groups. The user id from UserManager scopes every
 * query.
 */
package net.ralrivel.wepass.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;
import net.ralrivel.wepass.manager.UserManager;

public class LearningObjectivesDao extends BaseDao {

    public static final String LESSON_OBJECTIVES_TABLE_NAME = "lessonObjectives";

    public static final String OBJ_TYPE = "obj_type";

    public static final String OBJ_CONTENT = "obj_content";

    public static final String USER_ID = "user_id";

    public static final String OBJ_ITEM_NUM = "item_num";

    public static final String OBJ_CREATE_TIME = "create_time";

    /**
     * Replaces the row for this type and current user. The old row is deleted first, then the list
     * is inserted as JSON with its item count and a timestamp.
     */
    private synchronized void saveItem(List<LearningObjective> objectives, int type) throws Exception {
        SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
        // 删除原来的
        db.delete(LESSON_OBJECTIVES_TABLE_NAME, OBJ_TYPE + " = ? and " + USER_ID + " = ? ",
                new String[] { String.valueOf(type), findCurrentUserId() });
        // 新增
        ContentValues values = new ContentValues();
        values.put(OBJ_TYPE, type);
        // The whole list becomes one JSON string; findAllListenObject rebuilds it from this
        // column.
        values.put(OBJ_CONTENT, GsonUtils.toJson(objectives));
        values.put(USER_ID, findCurrentUserId());
        values.put(OBJ_ITEM_NUM, objectives.size());
        values.put(OBJ_CREATE_TIME, DateUtils.getNowDateTimeString());
        db.insert(LESSON_OBJECTIVES_TABLE_NAME, null, values);
    }

    public synchronized void saveAll(List<LearningObjectiveData> all) throws Exception {
        // Nothing is written when the current user id is empty or the input is null or empty.
        if (StringUtil.isEmpty(findCurrentUserId()) || all == null || all.size() == 0) {
            return;
        }
        for (LearningObjectiveData d : all) {
            List<LearningObjective> objectives = d.getContent();
            // A group with no objectives is skipped, so the row already stored for that type, if
            // any, stays as it was.
            if (objectives == null || objectives.size() == 0) {
                continue;
            }
            // Each group is its own delete and insert with no surrounding transaction, so an
            // exception partway leaves the earlier types already replaced.
            saveItem(objectives, d.getType());
        }
    }

    public synchronized List<LearningObjectiveData> findAllListenObject() throws Exception {
        if (StringUtil.isEmpty(findCurrentUserId())) {
            // Without a user id the result is null rather than an empty list, so callers must
            // check for null.
            return null;
        }
        SQLiteDatabase db = DbOpenHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + LESSON_OBJECTIVES_TABLE_NAME + " where " + USER_ID + " = ? ",
                new String[] { findCurrentUserId() });
        List<LearningObjectiveData> list = new ArrayList<LearningObjectiveData>();
        while (cursor.moveToNext()) {
            String json = cursor.getString(cursor.getColumnIndex(OBJ_CONTENT));
            int objType = cursor.getInt(cursor.getColumnIndex(OBJ_TYPE));
            // Rows with empty content are dropped instead of producing a group with no list.
            if (StringUtil.isEmpty(json)) {
                continue;
            }
            LearningObjectiveData data = new LearningObjectiveData();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LearningObjective items rather than generic maps.
            List<LearningObjective> content = GsonUtils.fromJson(json,
                    new TypeToken<List<LearningObjective>>() {
                    });
            data.setType(objType);
            data.setContent(content);
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /**
     * 删除主题类型数据
     * 
     * @param type
     */
    public void deleteByType(int type) {
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        String userId = UserManager.getInstance().getCurrentUserId();
        // Only this method replaces an empty user id with the literal "VISITOR"; the other methods
        // use the id exactly as UserManager returns it.
        userId = StringUtil.isEmpty(userId) ? "VISITOR" : userId;
        // 删除原来的
        db.delete(LESSON_OBJECTIVES_TABLE_NAME, OBJ_TYPE + " = ? and " + USER_ID + " = ? ",
                new String[] { String.valueOf(type), userId });

    }

    /**
     * 删除当前所有
     */
    public void delete() {
        SQLiteDatabase db = DbOpenHelper.getInstance().getWritableDatabase();
        // 删除原来的
        db.delete(LESSON_OBJECTIVES_TABLE_NAME, USER_ID + " = ? ", new String[] { findCurrentUserId() });

    }

    /**
     * The id is fetched anew from UserManager on every call rather than cached.
     */
    private String findCurrentUserId() {
        return UserManager.getInstance().getCurrentUserId();
    }
}
