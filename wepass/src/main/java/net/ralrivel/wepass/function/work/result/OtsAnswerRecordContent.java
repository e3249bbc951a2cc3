/*
 * One serializable shape holds the submitted answer for every question type; only the fields for
 * that type are set. Fill-in answers nest this same class in pairList, each item using id and
 * content.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学员已提交的作答内容: 单选id, 多选idList, 简答content, 填空pairList (每项为空的序号id和所填content)
 */
public class OtsAnswerRecordContent implements Serializable {
    /**
     * Fixed so serialized records stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private List<String> idList;
    private String content;
    /**
     * Starts as an empty list, unlike idList, which stays null until set.
     */
    private List<OtsAnswerRecordContent> pairList = new ArrayList<OtsAnswerRecordContent>();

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<OtsAnswerRecordContent> getPairList() {
        return pairList;
    }

    public void setPairList(List<OtsAnswerRecordContent> pairList) {
        this.pairList = pairList;
    }
}
