/*
 * Serializable id and name pair for one item in a ListenObjectData list.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 学习目标的一项
 */
public class ListenObjectJsonData implements Serializable {
    /**
     * prepareSubjectIds joins these ids with commas, e.g. "3,7".
     */
    private String id;
    private String name;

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
}
