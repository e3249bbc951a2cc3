/*
 * Carries all chapter nodes as one flat list, each tied to its parent through parentId.
 */
package net.ralrivel.pinaster.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 题库章节列表
 */
public class QuestionPO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 全部节点 */
    private List<QuestionEntity> dataList;

    /**
     * Null until setDataList is called.
     */
    public List<QuestionEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<QuestionEntity> dataList) {
        this.dataList = dataList;
    }
}
