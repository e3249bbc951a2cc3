package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * A notification the app posts, with the id it is posted under.
 */
public class NotificationMessage extends BaseEntity {

    private int notificationId;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
