/*
 * Describes one course card in the course lists, which may be a network course, a live class or a
 * question bank. It holds the cover, sort order, time text, live timetable id, public-class flag
 * and enrolment count, all through plain getters and setters.
 */
package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * A recommended or listed course (网络课程 type 1, live, question bank) as the course lists show it.
 */
public class RecommendNetworkList extends BaseEntity {

    // 类型: 1 网络课程
    private int type;
    // 封面
    private String coverPictureUrl;
    /**
     * Kept as a String even though type is an int; nothing here checks its value.
     */
    private String questionType;
    // 排序
    private int sequence;
    /**
     * A free-form string; no date or time format is parsed or checked here.
     */
    private String time;
    // 直播课表id
    private String timeTableId;
    // 是否公开课
    private int open;
    // 报名人数
    private int userNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeTableId() {
        return timeTableId;
    }

    public void setTimeTableId(String timeTableId) {
        this.timeTableId = timeTableId;
    }

    /**
     * An int flag rather than a boolean, so callers compare it with a number.
     */
    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    /**
     * Enrolment count as an int, defaulting to 0 when never set.
     */
    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }
}
