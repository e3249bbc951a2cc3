/*
 * Holds one live course as shown in the course list. Only liveId, liveName, timeTableId and
 * liveDateLabel have setters, so this class offers no way to change any other field once the
 * object exists. No field is derived from another or validated.
 */
package net.ralrivel.wepass.function.live.entity;

import java.util.Date;
import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.dictionary.LiveStateEnum;

/**
 * 直播课程
 */
public class LiveEntity extends CommonEntity {
    private String liveId;
    private String liveName;
    private String timeTableId;
    private String commodityId;
    private String imgUrl;
    private int open;                   // 1公开课
    private int userNum;                // 报名人数
    private int userLimit;              // 报名上限
    private int num;                    // 总节数
    /**
     * Stored separately from num; nothing here keeps it at or below num or ties isFinish to
     * finishNum reaching num.
     */
    private int finishNum;              // 已结束节数
    private int isFinish;               // 1已结束
    /**
     * Null until populated, so callers must handle a missing state.
     */
    private LiveStateEnum liveState;
    private Date startTime;
    private Date endTime;
    /**
     * A separate string, not computed from startTime and endTime.
     */
    private String liveTimeRange;
    private String liveDateLabel;       // 客户端设置的日期分组文字
    private String introduction;
    /**
     * The getter returns this list itself, so a caller that changes it changes this course; it may
     * be null, as may ranges.
     */
    private List<String> lables;
    private List<String> ranges;        // 适用范围
    private String teacherId;
    private String teacherName;
    private String teacherPhoto;

    /**
     * Getters return stored values as they are; a Date returned by getStartTime or getEndTime is
     * the stored object, not a copy.
     */
    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getTimeTableId() {
        return timeTableId;
    }

    public void setTimeTableId(String timeTableId) {
        this.timeTableId = timeTableId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOpen() {
        return open;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public int getNum() {
        return num;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public LiveStateEnum getLiveState() {
        return liveState;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getLiveTimeRange() {
        return liveTimeRange;
    }

    public String getLiveDateLabel() {
        return liveDateLabel;
    }

    public void setLiveDateLabel(String liveDateLabel) {
        this.liveDateLabel = liveDateLabel;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<String> getLables() {
        return lables;
    }

    public List<String> getRanges() {
        return ranges;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }
}
