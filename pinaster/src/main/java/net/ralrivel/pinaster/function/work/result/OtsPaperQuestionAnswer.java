/*
 * Correct answer of one question, as a single option id or a list of option ids. Setting one field
 * neither clears nor checks the other, so a reader must know which of the two applies.
 */
package net.ralrivel.pinaster.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 题目的正确答案: 单选/判断为选项id, 多选为选项id列表
 */
public class OtsPaperQuestionAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 选项ID */
    private String id;
    /** 选项ID列表 */
    private List<String> idList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }
}
