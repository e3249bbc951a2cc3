/*
 * Wraps the exam-point list response as one flat list of nodes, with nesting carried by each
 * node's parentId.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考点列表的返回: 所有节点的平铺列表
 */
public class QuestionPO implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<QuestionEntity> dataList;


    public List<QuestionEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<QuestionEntity> dataList) {
        this.dataList = dataList;
    }
}
