/*
 * Holds the app's shared selection state: the current subject and profession level, selected
 * indices, several lists, a per-key map of profession levels, listening data and a non-Wi-Fi video
 * flag. Most values live only in this single instance and are lost when the process ends. The
 * category code, profession id and profession name, by contrast, are read from and written to
 * AppContext's preferences on every call, so they persist. Getters return the stored objects
 * themselves, so callers that change a returned list or map change the shared cache.
 */
package net.ralrivel.pinaster.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.entity.ProfessionLevelEntity;
import net.ralrivel.pinaster.entity.SubjectEnitiy;
import net.ralrivel.pinaster.function.lesson.entity.ProfessionTypeZy;
import net.ralrivel.pinaster.function.study.fragment.entity.ListenObjectData;

public class CacheDataManager {
    private static CacheDataManager mInstance;

    private SubjectEnitiy mCurrentSubject;

    private List<BaseEntity> mAreaList ;

    /**
     * This HashMap is replaced by a ConcurrentHashMap in the constructor, so null keys and values
     * are rejected.
     */
    private Map<String, List<ProfessionLevelEntity>> mProfessionLevelSubjectMap = new HashMap<String, List<ProfessionLevelEntity>>();

    /**
     * Both selection indices start at -1 before any index has been stored.
     */
    private int mSelectmProfessionLevelIndex = -1;

    private int mSelectSubjectIndex = -1;

    private ProfessionLevelEntity mCurrentProfessionLevel;
    
    private List<ProfessionTypeZy> mProfessionTypeList;
    
    private List<BaseEntity>mLevelList;//层级list
    
    private List<BaseEntity>mTypeList;//类型list
    
    /**
     * levelId and typeId are stored separately from mLevelList and mTypeList, and nothing here
     * keeps them in step.
     */
    private String levelId;
    
    private String typeId;
    
    //是否允许使用2G/3G视频
    //true为允许,默认不允许
    //false为不允许，弹出并提示
    private boolean watchingWithoutWifiPermitted = false;
    
    private List<ListenObjectData> listenObjectDatas;

	private CacheDataManager() {
        // The area and profession-type lists start as synchronized wrappers. setAreaList and
        // setmProfessionTypeList swap in the caller's list as given, so the wrapping holds only
        // until one of those is called.
        mAreaList = Collections.synchronizedList(new ArrayList<BaseEntity>());
		mProfessionTypeList = Collections.synchronizedList(new ArrayList<ProfessionTypeZy>());
        mProfessionLevelSubjectMap = new ConcurrentHashMap<String, List<ProfessionLevelEntity>>();
    }

    /**
     * 得到CacheDataManager的单例
     * @return 返回CacheDataManager实例
     */
    public static CacheDataManager getInstance() {
        // Created on the first call and reused by every later call.
        if (mInstance == null) {
            mInstance = new CacheDataManager();
        }
        return mInstance;
    }

    public SubjectEnitiy getCurrentSubject() {
        return mCurrentSubject;
    }

    public void setCurrentSubject(SubjectEnitiy currentSubject) {
        this.mCurrentSubject = currentSubject;
    }

    /**
     * 得到省份列表
     * @return 返回省份列表
     */
    public List<BaseEntity> getAreaList() {
        return mAreaList;
    }

    /**
     * 设置省份列表
     * @param provinceList 设置省份列表
     */
    public void setAreaList(List<BaseEntity> provinceList) {
    	this.mAreaList = provinceList;
    }

    public Map<String, List<ProfessionLevelEntity>> getProfessionLevelSubjectMap() {
        // Returns the live map; with no setter, entries are added and read through this reference.
        return mProfessionLevelSubjectMap;
    }

    public int getSelectProfessionLevelIndex() {
        return mSelectmProfessionLevelIndex;
    }

    public void setSelectProfessionLevelIndex(int selectLevelIndex) {
        this.mSelectmProfessionLevelIndex = selectLevelIndex;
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

    public void setCurrentProfessionLevel(ProfessionLevelEntity currentProfessionLevel) {
        this.mCurrentProfessionLevel = currentProfessionLevel;
    }

    public List<ProfessionTypeZy> getmProfessionTypeList() {
        return mProfessionTypeList;
    }

    public void setmProfessionTypeList(List<ProfessionTypeZy> mProfessionTypeList) {
        this.mProfessionTypeList = mProfessionTypeList;
    }

    public List<BaseEntity> getLevelList() {
        return mLevelList;
    }

    public void setLevelList(List<BaseEntity> mLevelList) {
        this.mLevelList = mLevelList;
    }

    public List<BaseEntity> getTypeList() {
        return mTypeList;
    }

    public void setTypeList(List<BaseEntity> mTypeList) {
        this.mTypeList = mTypeList;
    }
    /**
     * 获取 专业码
     * @return 专业码
     */
    public String getCategoryCode() {
    	// Returns null when no code has been saved yet; the same default applies to the profession
    	// id and name.
    	return AppContext.getInstance().getPreference().getString("categoryCode", null);
    }
    /**
     * 设置  专业码
     * @param categoryCode  专业码
     */
    public void setCategoryCode(String categoryCode) {
    	// Written to preferences on each call, so the value survives a restart, unlike the plain
    	// fields.
    	AppContext.getInstance().getPreference().save("categoryCode", categoryCode);
    }
    
    /**
     * 获取 专业id
     * @return 专业id
     */
    public String getProfessionId() {
    	return AppContext.getInstance().getPreference().getString("professionId", null);
    }
    
    /**
     * 设置 专业id
     * @param professionId 专业id
     */
    public void setProfessionId(String professionId) {
    	AppContext.getInstance().getPreference().save("professionId", professionId);
    }

    /**
     * 获取 专业name
     * @return 专业name
     */
    public String getProfessionName() {
    	return AppContext.getInstance().getPreference().getString("professionName", null);
    }
    
    /**
     * 设置 专业name
     * @param professionName 专业name
     */
    public void setProfessionName(String professionName) {
    	AppContext.getInstance().getPreference().save("professionName", professionName);
    }
    
    public String getLevelId() {
        return levelId;

    }
    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }
    
    public String getTypeId() {
        return typeId;
    }
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
    
    /*
     * 获取是否允许2G/3G观看视频标记
     */
    public boolean isWatchingWithoutWifiPermitted(){
    	return this.watchingWithoutWifiPermitted;
    }
    
    /*
     * 设置是否允许2G/3G观看视频标记
     */
    public void setWatchingWithoutWifiPermitted(boolean watchingWithoutWifiPermitted){
    	this.watchingWithoutWifiPermitted = watchingWithoutWifiPermitted;
    }

	/**
	 * Null until a list is set, since no default list is created.
	 */
	public List<ListenObjectData> getListenObjectDatas() {
		return listenObjectDatas;
	}

	public void setListenObjectDatas(List<ListenObjectData> listenObjectDatas) {
		this.listenObjectDatas = listenObjectDatas;
	}

}
