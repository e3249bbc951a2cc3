/*
 * Serializable pair of one blank's id and the answers accepted for it.
 */
package net.ralrivel.wepass.function.work.result.answer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 填空题一个空的正确答案: 空的序号id和该空可接受的答案列表
 */
public class OtsAnswerPair implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Starts empty, not null: a pair with no accepted answers makes OtsUtils score that blank
     * wrong, by exact string match.
     */
    private List<String> contentList = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getContentList() {
        return contentList;
    }

    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }
}
