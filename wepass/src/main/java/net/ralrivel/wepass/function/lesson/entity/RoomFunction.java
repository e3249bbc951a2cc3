/*
 * Holds one room function's icon, name and type in plain fields, each with a getter and setter and
 * no checks.
 */
package net.ralrivel.wepass.function.lesson.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * 直播间的一个功能按钮（RoomFunctionEnum的一项）
 */
public class RoomFunction extends CommonEntity {
    /**
     * icon and type read 0, and name reads null, until set.
     */
    private int icon;
    private String name;
    private int type;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
