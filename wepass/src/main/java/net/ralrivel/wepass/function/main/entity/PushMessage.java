package net.ralrivel.wepass.function.main.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * The custom content of a push notification: its MessagePushTypeEnum type, the id and name of
 * what it points at, the live timetable id and the message id.
 */
public class PushMessage extends CommonEntity {

    // 推送类型
    private int type;
    // 课程、题库或直播的id
    private String id;
    private String name;
    // 直播课表id
    private String timeTableId;
    // 简讯id
    private String messageId;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTimeTableId() {
        return timeTableId;
    }

    public String getMessageId() {
        return messageId;
    }
}
