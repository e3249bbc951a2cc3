package net.ralrivel.wepass.function.lesson.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * One function of a live room (watch, replay, homework, ...) as its list shows it: the
 * RoomFunctionEnum value (type), its icon and, in BaseEntity, its name.
 */
public class RoomFunction extends BaseEntity {

    private int type;
    private int icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
