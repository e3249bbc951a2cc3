/*
 * Carries a profession's id, name and code as strings with plain getters and setters; being
 * Serializable, an instance can be put into an Intent or Bundle extra.
 */
package net.ralrivel.wepass.function.lesson.entity;

import java.io.Serializable;

/**
 * 专业: 筛选对话框的专业列表项
 */
public class ProfessionType implements Serializable {
    /**
     * The fixed serialVersionUID keeps instances that were already serialized readable after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String code;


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
}
