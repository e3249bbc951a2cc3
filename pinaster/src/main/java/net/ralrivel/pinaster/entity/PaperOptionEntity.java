/*
 * Holds one answer option: its id, its text and whether the user has selected it.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;

/**
 * 试题选项
 */
public class PaperOptionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 选项ID */
    private String number;
    /** 选项内容 */
    private String name;
    /** 是否选中 */
    private boolean checked;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike the flag on the cache entities, this field is not transient, so Java serialization
     * keeps the selection.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
