/*
 * A serializable bean with an id, name, code and checked flag, exposed through plain getters and
 * setters that store values unchecked.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.io.Serializable;

/**
 * 层次: 筛选对话框和学习目标的层次列表项
 */
public class LevelType implements Serializable {
    /**
     * Serialized copies stay loadable only while this value matches, so change it only when the
     * field layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String code;
    /**
     * Defaults to false, so a new item starts unselected until setChecked is called.
     */
    private boolean checked;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
