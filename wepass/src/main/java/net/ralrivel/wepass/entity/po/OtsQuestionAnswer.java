package net.ralrivel.wepass.entity.po;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * The student's answer to one question of a paper: the question id and the answer's content.
 */
public class OtsQuestionAnswer extends CommonEntity {

    // 题目ID
    private String questionId;
    // 作答内容
    private String content;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
