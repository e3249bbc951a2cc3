/*
 * Serializable group pairing an int type with a list of items.
 */
package net.ralrivel.pinaster.function.study.fragment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一类学习目标：类别与所选各项
 */
public class ListenObjectData implements Serializable {
    /**
     * StudyMainFragment checks for type 4 in onResume.
     */
    private int type;
    /**
     * The list reference is stored and returned as is; prepareSubjectIds skips a null list.
     */
    private List<ListenObjectJsonData> content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ListenObjectJsonData> getContent() {
        return content;
    }

    public void setContent(List<ListenObjectJsonData> content) {
        this.content = content;
    }
}
