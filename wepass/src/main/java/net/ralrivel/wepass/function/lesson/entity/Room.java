/*
 * Holds one lesson's data as fields, each with a getter and setter and no logic of its own.
 * Nothing here is derived, validated or kept consistent, so liveTimeRange is a separate string
 * beside startTime and endTime, and function is a separate int beside functionList. Every int
 * field reads 0 and every reference field reads null until its setter runs.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.util.Date;
import java.util.List;
import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.dictionary.LiveStateEnum;

/**
 * One live lesson (room) of a live course: its times, state, teacher, replay and homework, the
 * provider that hosts it and the functions it offers.
 */
public class Room extends BaseEntity {

    // 直播课程id
    private String liveId;
    private String liveName;
    /**
     * Kept apart from roomId; the class does not relate the two ids.
     */
    private String liveRoomId;
    // 直播间id
    private String roomId;
    // 回放id
    private String replayId;
    /**
     * Stored as given; nothing checks it against replayId or hqUrl.
     */
    private String replayUrl;
    private String hqUrl;
    private String assistantUrl;
    private String imgUrl;
    // 学员口令
    private String studentPassword;
    private String teacherId;
    private String teacherName;
    private String teacherImageUrl;
    // 作业试卷
    private String homeworkId;
    private String homeworkName;
    private String liveTimeRange;
    private Date startTime;
    private Date endTime;
    /**
     * This int is independent of functionList, so setting one does not update the other.
     */
    private int function;
    // 作业是否完成: 1 完成
    private int isFinishHomework;
    // 是否公开课
    private int open;
    // 直播提供方
    private int providerType;
    /**
     * userNum, num and seq are plain ints with no range enforced; any value, negative included, is
     * accepted.
     */
    private int userNum;
    private int num;
    private int seq;
    /**
     * Null until set, so callers reading the state must handle null.
     */
    private LiveStateEnum liveState;
    // 可免费观看
    private boolean freeVideo;
    /**
     * The getter returns this same list object, so a caller that changes it changes this Room; it
     * may also be null.
     */
    private List<RoomFunction> functionList;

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

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getReplayId() {
        return replayId;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public String getHqUrl() {
        return hqUrl;
    }

    public void setHqUrl(String hqUrl) {
        this.hqUrl = hqUrl;
    }

    public String getAssistantUrl() {
        return assistantUrl;
    }

    public void setAssistantUrl(String assistantUrl) {
        this.assistantUrl = assistantUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStudentPassword() {
        return studentPassword;
    }

    public void setStudentPassword(String studentPassword) {
        this.studentPassword = studentPassword;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public void setTeacherImageUrl(String teacherImageUrl) {
        this.teacherImageUrl = teacherImageUrl;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public String getLiveTimeRange() {
        return liveTimeRange;
    }

    public void setLiveTimeRange(String liveTimeRange) {
        this.liveTimeRange = liveTimeRange;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * The caller's Date object is kept rather than copied, so later changes to that Date also
     * change this Room's start time; setEndTime behaves the same way.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int getIsFinishHomework() {
        return isFinishHomework;
    }

    /**
     * Any int is accepted here; values other than the ones callers expect are not rejected.
     */
    public void setIsFinishHomework(int isFinishHomework) {
        this.isFinishHomework = isFinishHomework;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getProviderType() {
        return providerType;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public LiveStateEnum getLiveState() {
        return liveState;
    }

    public void setLiveState(LiveStateEnum liveState) {
        this.liveState = liveState;
    }

    public boolean isFreeVideo() {
        return freeVideo;
    }

    public void setFreeVideo(boolean freeVideo) {
        this.freeVideo = freeVideo;
    }

    public List<RoomFunction> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<RoomFunction> functionList) {
        this.functionList = functionList;
    }
}
