package net.ralrivel.wepass.function.lesson.entity;

import java.util.Date;
import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.dictionary.LiveStateEnum;

/**
 * 直播间（直播课的一节）
 */
public class Room extends CommonEntity {
    private String id;
    private String liveRoomId;
    private String liveId;
    private String liveName;
    private String name;
    private String roomId;              // 直播服务的房间id
    private String replayId;            // 回放id
    private String studentPassword;     // 观看密码
    private int providerType;           // ProvideTypeEnum的值
    private String replayUrl;
    private String hqUrl;               // 试听视频地址
    private boolean freeVideo;          // 是否免费试听
    private int liveState;              // LiveStateEnum的值
    private Date startTime;
    private Date endTime;
    private String liveTimeRange;
    private int function;              // RoomFunctionEnum值的按位组合
    private List<RoomFunction> functionList;
    private String homeworkId;
    private String homeworkName;
    private int isFinishHomework;
    private String teacherId;
    private String teacherName;
    private String teacherImageUrl;
    private String assistantUrl;
    private String imgUrl;
    private int userNum;
    private int open;
    private int seq;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getReplayId() {
        return replayId;
    }

    public String getStudentPassword() {
        return studentPassword;
    }

    public int getProviderType() {
        return providerType;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public String getHqUrl() {
        return hqUrl;
    }

    public boolean isFreeVideo() {
        return freeVideo;
    }

    public LiveStateEnum getLiveState() {
        return LiveStateEnum.parse(liveState);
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

    public int getFunction() {
        return function;
    }

    public List<RoomFunction> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<RoomFunction> functionList) {
        this.functionList = functionList;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public int getIsFinishHomework() {
        return isFinishHomework;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public String getAssistantUrl() {
        return assistantUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getOpen() {
        return open;
    }

    public int getSeq() {
        return seq;
    }

    public int getNum() {
        return num;
    }
}
