/*
 * Process-wide cache for the option lists of a learning-objective choice: area, profession,
 * subject, degree, past exams, eligibility and daily and weekly study time, plus a chosen area id
 * and name. Callers obtain the one shared object through getInstance and then read or replace each
 * list with its getter and setter. Nothing here loads or clears data, so a getter returns null
 * until some caller has stored a list. Because the instance is static, whatever one screen stores
 * is seen by later callers in the same process.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

public class LearningObjectiveCacheManager {

    /**
     * Created lazily by getInstance and never reset here, so cached lists live as long as the
     * class stays loaded.
     */
    private static LearningObjectiveCacheManager instance = null;
    
    // 缓存分类Id
    private String areaId;
    // 地区
    private String areaName;

    // 地区缓存
    private List<LearningObjective> localeDatas; // 地区
    
    // 从事职业缓存
    private List<LearningObjective> professionDatas;
    // 报考科目缓存
    private List<LearningObjective> subjectDatas;
    // 报考类型(学历)缓存
    private List<LearningObjective> degreeDatas;
    // 往年考试
    private List<LearningObjective> examDatas;
    
    // 是否有资格缓存
    private List<LearningObjective> isExamDatas;

    // 每天的学习时间
    private List<LearningObjective> dayTimeDatas;
    // 每周的学习时间
    private List<LearningObjective> hourTimeDatas;

    /**
     * The first call builds the instance and later calls return that same object, so a getter
     * reads what an earlier setter stored.
     */
    public static LearningObjectiveCacheManager getInstance() {

        if (instance == null) {
            instance = new LearningObjectiveCacheManager();
        }
        return instance;
    }
    
    public List<LearningObjective> getIsExamDatas() {
		return isExamDatas;
	}

	public void setIsExamDatas(List<LearningObjective> isExamDatas) {
		this.isExamDatas = isExamDatas;
	}

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<LearningObjective> getLocaleDatas() {
        return localeDatas;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through the cache.
     */
    public void setLocaleDatas(List<LearningObjective> localeDatas) {
        this.localeDatas = localeDatas;
    }

    public List<LearningObjective> getProfessionDatas() {
        return professionDatas;
    }

    public void setProfessionDatas(List<LearningObjective> professionDatas) {
        this.professionDatas = professionDatas;
    }

    public List<LearningObjective> getSubjectDatas() {
        return subjectDatas;
    }

    public void setSubjectDatas(List<LearningObjective> subjectDatas) {
        this.subjectDatas = subjectDatas;
    }

    public List<LearningObjective> getDegreeDatas() {
        return degreeDatas;
    }

    public void setDegreeDatas(List<LearningObjective> degreeDatas) {
        this.degreeDatas = degreeDatas;
    }

    public List<LearningObjective> getExamDatas() {
        return examDatas;
    }

    public void setExamDatas(List<LearningObjective> examDatas) {
        this.examDatas = examDatas;
    }

    public List<LearningObjective> getDayTimeDatas() {
        return dayTimeDatas;
    }

    public void setDayTimeDatas(List<LearningObjective> dayTimeDatas) {
        this.dayTimeDatas = dayTimeDatas;
    }

    public List<LearningObjective> getHourTimeDatas() {
        return hourTimeDatas;
    }

    public void setHourTimeDatas(List<LearningObjective> hourTimeDatas) {
        this.hourTimeDatas = hourTimeDatas;
    }
}
