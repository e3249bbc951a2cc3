/*
 * Serializable holder for one question's correct answer; only the field for that question's type
 * is expected to be filled, and the others stay null.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.List;

import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

/**
 * 题目的正确答案: 单选为选项id, 多选为选项id列表, 简答为参考答案, 填空为每空的答案
 */
public class OtsPaperQuestionAnswer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private List<String> idList;
    private String content;
    /**
     * Per-blank answers; OtsUtils matches each pair to the user's answer whose Integer key, turned
     * into a string, equals the pair id.
     */
    private List<OtsAnswerPair> pairList;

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

    public List<OtsAnswerPair> getPairList() {
        return pairList;
    }

    public void setPairList(List<OtsAnswerPair> pairList) {
        this.pairList = pairList;
    }
}
