package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * One option of a choice question: its letter (number) and, in BaseEntity, id and text (name).
 */
public class PaperOptionEntity extends BaseEntity {

    // 选项序号
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
