/*
 * Holds app-wide in-memory state in one lazily created instance: the chosen profession level and
 * subject, filter id lists, the area list, learning-objective answers, system settings and two
 * cached asset bitmaps. Most lookups start from learningObjectiveDatas.
 * findByLearningObjectivesType picks the entry of a given type, and each find method then reads
 * that entry's content list, either the first item's name or id, or all ids joined with commas or
 * collected into a list. resetCurrentProfessionAndLevel rebuilds the profession and level filter
 * lists from those same entries, so setLearningObjectiveDatas must be called first for it to fill
 * anything. The video bitmaps are loaded from assets on demand and reloaded after recycled() frees
 * them.
 */
package net.ralrivel.wepass.manager;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.lib.utils.AssetUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.LearningObjectiveTypeEnum;
import net.ralrivel.wepass.dictionary.LessonTypeEnum;
import net.ralrivel.wepass.entity.Column;
import net.ralrivel.wepass.entity.ProfessionLevelEntity;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjective;
import net.ralrivel.wepass.function.study.fragment.entity.LearningObjectiveData;

public class CacheDataManager  {

    /**
     * Map of profession-level lists keyed by string. The constructor swaps this initial HashMap
     * for a ConcurrentHashMap, so getProfessionLevelSubjectMap hands out the concurrent map.
     */
    private Map<String, List<ProfessionLevelEntity>> mProfessionLevelSubjectMap = new HashMap<>();

    /**
     * Returned as-is by getColumnMap, with no copy, so callers fill and read this map directly.
     */
    private Map<String, Column> columnMap = new HashMap<>();
    /**
     * 记录专业层次的index,
     * 默认是-1，表示没有选择
     */
    private int mSelectProfessionLevelIndex = -1;

    /**
     * 记录科目的index
     */
    private int mSelectSubjectIndex = -1;

    /**
     * 当前专业层次
     */
    private ProfessionLevelEntity mCurrentProfessionLevel;
    /**
     * 当前科目
     */
    private SubjectEnitiy mCurrentSubject;

    /**
     * VideoView默认的封面图片
     */
    private Bitmap mDefaultVideoBitmap, mVideoErrorBitmap;
    private Bitmap mDefaultCourseQuestionBitmap;
    private Bitmap mFlatQuestionBitmap;

    //专业level，
    private List<String> mFilterProfessionList = new ArrayList<String>();
    private List<String> mFilterLevelList = new ArrayList<String>();
    private List<String> mFilterCommList = new ArrayList<String>();

    /**
     * Both filter type fields start as the code of the General lesson type.
     */
    private String mFilterType = LessonTypeEnum.General.getCode();
    private String mFilterTypeCode = LessonTypeEnum.General.getCode();

    /**
     * Defaults to false, so watching without Wi-Fi stays disallowed until
     * setWatchingWithoutWifiPermitted(true) is called.
     */
    private boolean watchingWithoutWifiPermitted = false;

    /**
     * Null until setLearningObjectiveDatas is called. Every find method treats null as no data and
     * returns null, an empty string or an empty list.
     */
    private List<LearningObjectiveData> learningObjectiveDatas;

    private static CacheDataManager mInstance = null;

    /**
     * Creates the instance on the first call and returns the same one on every later call. The
     * constructor is private, so this is the only way to get an instance.
     */
    public static CacheDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new CacheDataManager();
        }
        return mInstance;
    }

    public SubjectEnitiy getCurrentSubject() {
        return mCurrentSubject;
    }

    public void setCurrentSubject(SubjectEnitiy subjectEnitiy) {
        this.mCurrentSubject = subjectEnitiy;
    }

    private CacheDataManager() {
        // Field initializers run before this body, so this replaces the HashMap assigned at the
        // declaration.
        mProfessionLevelSubjectMap = new ConcurrentHashMap<>();
    }

    /**
     * Starts as a synchronized list, but setAreaList stores whatever list is passed in, which need
     * not be synchronized.
     */
    private List<BaseEntity> mAreaList = Collections.synchronizedList(new ArrayList<BaseEntity>());

    public List<BaseEntity> getAreaList() {
        return mAreaList;
    }

    public void setAreaList(List<BaseEntity> list) {
        this.mAreaList = list;
    }

    public Map<String, List<ProfessionLevelEntity>> getProfessionLevelSubjectMap() {
        return mProfessionLevelSubjectMap;
    }

    public int getSelectProfessionLevelIndex() {
        return mSelectProfessionLevelIndex;
    }

    public void setSelectProfessionLevelIndex(int selectProfessionLevelIndex) {
        this.mSelectProfessionLevelIndex = selectProfessionLevelIndex;
    }

    public int getSelectSubjectIndex() {
        return mSelectSubjectIndex;
    }

    public void setSelectSubjectIndex(int selectSubjectIndex) {
        this.mSelectSubjectIndex = selectSubjectIndex;
    }

    public ProfessionLevelEntity getCurrentProfessionLevel() {
        return mCurrentProfessionLevel;
    }

    public void setCurrentProfessionLevel(ProfessionLevelEntity level) {
        this.mCurrentProfessionLevel = level;
    }


    public boolean isWatchingWithoutWifiPermitted() {
        return watchingWithoutWifiPermitted;
    }

    public void setWatchingWithoutWifiPermitted(boolean watchingWithoutWifiPermitted) {
        this.watchingWithoutWifiPermitted = watchingWithoutWifiPermitted;
    }


    public List<LearningObjectiveData> getLearningObjectiveDatas() {
        return learningObjectiveDatas;
    }

    public void setLearningObjectiveDatas(List<LearningObjectiveData> learningObjectiveDatas) {
        this.learningObjectiveDatas = learningObjectiveDatas;
    }

    public List<String> getFilterLevelList() {
        return mFilterLevelList;
    }

    public void setFilterLevelList(List<String> list) {
        this.mFilterLevelList = list;
    }

    public List<String> getFilterCommList() {
        return mFilterCommList;
    }

    public void setFilterCommList(List<String> list) {
        this.mFilterCommList = list;
    }

    public List<String> getFilterProfessionList() {
        return mFilterProfessionList;
    }

    public void setFilterProfessionList(List<String> list) {
        this.mFilterProfessionList = list;
    }

    public String getFilterType() {
        return mFilterType;
    }

    public void setFilterType(String mFilterType) {
        this.mFilterType = mFilterType;
    }

    /**
     * Linear scan that returns the first entry whose type equals the given code. It returns null
     * when the list is null, empty or has no match. Example: for entries with types 2, 5, 5 and a
     * request for 5, the first entry of type 5 is returned.
     */
    public LearningObjectiveData findByLearningObjectivesType(int type){
        if (learningObjectiveDatas == null || learningObjectiveDatas.size() == 0) {
            return null;
        }

        LearningObjectiveData data = null;
        for (LearningObjectiveData item : learningObjectiveDatas) {
            if (type == item.getType()) {
                data = item;
                break;
            }
        }
        return data;
    }

    /**
     * 查找一天学习的时间段
     * @return
     */
    public String findStudyTimeRange(){
        // The answer is the first content item's name. It is null when no entry of this type
        // exists or its content is null or empty. findStudyTime, findJoinExamTime and IsJoinedExam
        // follow the same rule for their own types.
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.StudyTimeRange.getValue());

        if (data != null) {
            if (data.getContent() != null && data.getContent().size()>0) {
                LearningObjective lo = data.getContent().get(0);
                return lo.getName();
            }
        }
        return null;
    }

    /**
     * 查找一天预计的学习时长
     * @return
     */
    public String findStudyTime(){
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.StudyTime.getValue());

        if (data != null) {
            if (data.getContent() != null && data.getContent().size()>0) {
                LearningObjective lo = data.getContent().get(0);
                return lo.getName();
            }
        }
        return null;
    }

    /**
     * 查找预计参加考试的时间
     * @return
     */
    public String findJoinExamTime(){
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.SelfStudyExaminationTime.getValue());

        if (data != null) {
            if (data.getContent() != null && data.getContent().size()>0) {
                try {
                    LearningObjective lo = data.getContent().get(0);
                    return lo.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }


    /**
     * 查询level列表
     * @return
     */
    public List<LearningObjective> findLevelList(){
        // Returns the entry's content list itself, which may be null or empty. The callers below
        // check for both.
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.Level.getValue());

        if (data != null) {
            return data.getContent();
        }
        return null;
    }

    /**
     * Joins the non-empty level ids with commas, then drops the trailing comma. Example: ids "3",
     * "" and "7" build "3,7,", which is trimmed to "3,7". With no level entry the result is "".
     */
    public String findLevelIdStr(){

        StringBuffer sb = new StringBuffer();


        List<LearningObjective> list = findLevelList();
        if (list != null && list.size() > 0) {
            for (LearningObjective lo : list) {
                if (StringUtil.isNotEmpty(lo.getId())) {
                    sb.append(lo.getId());
                    sb.append(",");
                }
            }
            // Guards against deleting from an empty buffer when every id was empty.
            if(sb.length() > 0){
                sb.deleteCharAt(sb.length()-1);
            }

        }

        return sb.toString();
    }

    public String findFilterLevelIdStr(){
        // getInstance() returns this same object, so these three methods read this instance's
        // filter lists.
        return bufferStr(getInstance().getFilterLevelList());
    }

    public String findFilterProfessionIdStr(){
        return bufferStr(getInstance().getFilterProfessionList());
    }

    public String findFilterCommIdStr(){
        return bufferStr(getInstance().getFilterCommList());
    }

    /**
     * Unlike findLevelIdStr, this joins every entry, empty ones included, and puts a comma before
     * each item after the first. Example: ["4","9"] gives "4,9".
     */
    private String bufferStr(List<String> list){
        StringBuffer sb = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (String id : list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(id);
            }
        }
        String result = sb.toString();
        // Only a result that is exactly "0" is blanked. A list holding just "0" gives "", while
        // ["0","9"] stays "0,9".
        if ("0".equals(result)) {
            return "";
        }
        return result;
    }

    /**
     * 查询专业列表
     * @return
     */
    public List<LearningObjective> findProfessionList(){
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.Profession.getValue());

        if (data != null) {
            return data.getContent();
        }
        return null;
    }

    /**
     * 查询专业id列表
     * @return
     */
    public List<String> findProfessionIdList(){

        // Always returns a new list, empty when there is no profession entry, never null. Items
        // with an empty id are skipped.
        List<String> arr = new ArrayList<String>();
        List<LearningObjective> list = findProfessionList();
        if (list != null && list.size() > 0) {
            for (LearningObjective lo : list) {
                if (StringUtil.isNotEmpty(lo.getId())) {
                    arr.add(lo.getId());
                }
            }
        }
        return arr;
    }

    /**
     * 查询科目列表
     * @return
     */
    public List<LearningObjective> findSubjectList(){
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.Subject.getValue());

        if (data != null) {
            return data.getContent();
        }
        return null;
    }

    /**
     * 查询科目id列表
     * @return
     */
    public List<String> findSubjectIdList(){

        // Same rule as findProfessionIdList, applied to subject ids.
        List<String> arr = new ArrayList<String>();
        List<LearningObjective> list = findSubjectList();
        if (list != null && list.size() > 0) {
            for (LearningObjective lo : list) {
                if (StringUtil.isNotEmpty(lo.getId())) {
                    arr.add(lo.getId());
                }
            }
        }
        return arr;
    }

    /**
     * 是否参加过自考
     * @return
     */
    public String IsJoinedExam(){
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.hadEverTakenSelfExamination.getValue());

        if (data != null) {
            if (data.getContent() != null && data.getContent().size()>0) {
                try {
                    LearningObjective lo = data.getContent().get(0);
                    return lo.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * Same comma join as findLevelIdStr, applied to profession ids. Example: "12", "15" becomes
     * "12,15".
     */
    public String   findProfessionIdStr(){

        StringBuffer sb = new StringBuffer();
        List<LearningObjective> list = findProfessionList();
        if (list != null && list.size() > 0) {
            for (LearningObjective lo : list) {
                if (StringUtil.isNotEmpty(lo.getId())) {
                    sb.append(lo.getId());
                    sb.append(",");
                }
            }

            if(sb.length() > 0){
                sb.deleteCharAt(sb.length()-1);
            }
        }

        return sb.toString();
    }

    /**
     * 查询所有科目字符串
     * @return
     */
    public String findSubjectIdStr(){
        // Same comma join applied to subject ids. It gives "" when there are no subjects or every
        // id is empty.
        StringBuffer sb = new StringBuffer();
        List<LearningObjective> list = findSubjectList();
        if (list != null && list.size() > 0) {
            for (LearningObjective lo : list) {
                if (StringUtil.isNotEmpty(lo.getId())) {
                    sb.append(lo.getId());
                    sb.append(",");
                }
            }

            if(sb.length() > 0){
                sb.deleteCharAt(sb.length()-1);
            }
        }

        return sb.toString();
    }

    /**
     * 查找区域id
     * @return
     */
    public String findAreaId(){
        // Takes the first item's id, not its name as the other single-answer finders do.
        LearningObjectiveData data = findByLearningObjectivesType(LearningObjectiveTypeEnum.Area.getValue());

        if (data != null) {
            if (data.getContent() != null && data.getContent().size()>0) {
                try {
                    LearningObjective lo = data.getContent().get(0);
                    return lo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * 重置当前的专业level
     */
    public void resetCurrentProfessionAndLevel(){
        // The profession list is cleared and then replaced by a new list. A list obtained from
        // getFilterProfessionList before this call is therefore left empty and detached from the
        // manager.
        getInstance().getFilterProfessionList().clear();
        getInstance().setFilterProfessionList(findProfessionIdList());

        // The level list is instead cleared and refilled in place, so references to it stay valid.
        // If there is no level entry, it is left empty.
        getInstance().getFilterLevelList().clear();
        List<LearningObjective> list = findLevelList();
        if (list != null && list.size() > 0) {
            for (LearningObjective lo : list) {
                if (StringUtil.isNotEmpty(lo.getId())) {
                    getInstance().getFilterLevelList().add(lo.getId());
                }
            }
        }
    }

    public Map<String, Column> getColumnMap() {
        return columnMap;
    }

    public Bitmap getDefaultVideoBitmap() {
        // Loads from the asset when the bitmap was never loaded or has been recycled, so one freed
        // by recycled() comes back on the next call.
        if (mDefaultVideoBitmap == null || mDefaultVideoBitmap.isRecycled()) {
            mDefaultVideoBitmap = AssetUtils.getAssetBitmap(WepassApplication.getContext(), "default_video.png");
        }
        return mDefaultVideoBitmap;
    }

    public void recycleDefaultVideoBitmap() {
        // Frees the pixels but keeps the reference. The isRecycled check in the getter then
        // triggers a reload, and this guard avoids recycling the same bitmap twice.
        if (mDefaultVideoBitmap != null && !mDefaultVideoBitmap.isRecycled()) {
            mDefaultVideoBitmap.recycle();
        }
    }

    public Bitmap getVideoErrorBitmap() {
        if (mVideoErrorBitmap == null || mVideoErrorBitmap.isRecycled()) {
            mVideoErrorBitmap = AssetUtils.getAssetBitmap(WepassApplication.getContext(), "video_error.png");
        }
        return mVideoErrorBitmap;
    }

    public void recycleVideoErrorBitmapBitmap() {
        if (mVideoErrorBitmap != null && !mVideoErrorBitmap.isRecycled()) {
            mVideoErrorBitmap.recycle();
        }
    }

    /**
     * Frees both video bitmaps, and the getters reload them on demand afterwards. A Bitmap
     * obtained before this call must not be drawn once it is recycled.
     */
    public void recycled() {
        recycleDefaultVideoBitmap();
        recycleVideoErrorBitmapBitmap();
    }

    /**
     * Single message slot: each set overwrites it, and get returns the last value, or null before
     * any set.
     */
    private String mTempCallbackMsg = null;

    public String getTempCallbackMsg() {
        return mTempCallbackMsg;
    }

    public void setTempCallbackMsg(String msg) {
        this.mTempCallbackMsg = msg;
    }
    public List<Room> getNotifiedRoomList() {
        return null;
    }
    /**
     * Settings keyed by name, filled by callers through the map returned by
     * getSystemSettingMapper.
     */
    private Map<String, String> systemSettingMapper = new HashMap<String, String>();

    public Map<String, String> getSystemSettingMapper(){
        return systemSettingMapper;
    }

    public String getQqConsultUrl(){
        // Uses a fixed default URL when the "qqConsultUrl" setting is missing or empty.
        String qqConsultUrl = systemSettingMapper.get("qqConsultUrl");
        if(StringUtil.isEmpty(qqConsultUrl)){
            qqConsultUrl = "http://consult.example/qq";
        }
        return qqConsultUrl;

    }
}
