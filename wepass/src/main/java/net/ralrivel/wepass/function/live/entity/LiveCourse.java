/*
 * Describes one period of a multi-period live purchase: its list of LiveEntity lessons, the raw
 * start-time string, and a separate display label. The label has its own setter and is never
 * derived from startTime inside this class.
 */
package net.ralrivel.wepass.function.live.entity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 直播购买多期的 每期课程实体类
 */
public class LiveCourse extends CommonEntity {
    private List<LiveEntity> hasCourseDateList;  //当期课程列表的list对象
    private String startTime; //每一期课程开课时间
    private String startTimeLabel; //每一期课程开课时间 --- 客户端处理后的显示文本

    public List<LiveEntity> getHasCourseDateList() {
        return hasCourseDateList;
    }

    public void setHasCourseDateList(List<LiveEntity> hasCourseDateList) {
        this.hasCourseDateList = hasCourseDateList;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeLabel(String startTimeLabel) {
        this.startTimeLabel = startTimeLabel;
    }

    public String getStartTimeLabel() {
        return startTimeLabel;
    }
}
