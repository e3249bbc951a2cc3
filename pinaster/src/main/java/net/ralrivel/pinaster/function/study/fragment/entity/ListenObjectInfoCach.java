/*
 * Holds the study-goal choices in one lazily created shared instance: an area id and name plus
 * seven ListenObjectJsonData lists, one per kind of choice. The day-time, degree and exam picker
 * fragments each write their list here when an option is tapped and set it back to null in
 * onResume, so after a resume their lists read null until a new tap. Setters store the given
 * reference as is and getters return it, with no copying or checks.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

import java.util.List;

public class ListenObjectInfoCach {
    /**
     * Null until the first getInstance call creates the object; every later call returns that same
     * object, so all callers share one set of fields.
     */
    private static ListenObjectInfoCach instance = null;

    public static ListenObjectInfoCach getInstance() {
        if (instance == null) {
            instance = new ListenObjectInfoCach();
        }
        return instance;
    }

    public void clear() {

    }

    private String areaId;
    private String areaName;
    /**
     * Each list field is either null or whatever list its setter was last given; the picker
     * fragments pass freshly built lists each time.
     */
    private List<ListenObjectJsonData> localeDatas;
    private List<ListenObjectJsonData> professionDatas;
    private List<ListenObjectJsonData> subjectDatas;
    private List<ListenObjectJsonData> degreeDatas;
    private List<ListenObjectJsonData> examDatas;
    private List<ListenObjectJsonData> dayTimeDatas;
    private List<ListenObjectJsonData> hourTimeDatas;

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

    public List<ListenObjectJsonData> getLocaleDatas() {
        return localeDatas;
    }

    public void setLocaleDatas(List<ListenObjectJsonData> localeDatas) {
        this.localeDatas = localeDatas;
    }

    public List<ListenObjectJsonData> getProfessionDatas() {
        return professionDatas;
    }

    public void setProfessionDatas(List<ListenObjectJsonData> professionData) {
        this.professionDatas = professionData;
    }

    public List<ListenObjectJsonData> getSubjectDatas() {
        return subjectDatas;
    }

    public void setSubjectDatas(List<ListenObjectJsonData> subjectDatas) {
        this.subjectDatas = subjectDatas;
    }

    public List<ListenObjectJsonData> getDegreeDatas() {
        return degreeDatas;
    }

    public void setDegreeDatas(List<ListenObjectJsonData> degreeDatas) {
        this.degreeDatas = degreeDatas;
    }

    public List<ListenObjectJsonData> getExamDatas() {
        return examDatas;
    }

    public void setExamDatas(List<ListenObjectJsonData> examDatas) {
        this.examDatas = examDatas;
    }

    public List<ListenObjectJsonData> getDayTimeDatas() {
        return dayTimeDatas;
    }

    public void setDayTimeDatas(List<ListenObjectJsonData> dayTimeDatas) {
        this.dayTimeDatas = dayTimeDatas;
    }

    public List<ListenObjectJsonData> getHourTimeDatas() {
        return hourTimeDatas;
    }

    public void setHourTimeDatas(List<ListenObjectJsonData> hourTimeDatas) {
        this.hourTimeDatas = hourTimeDatas;
    }
}
