/*
 * One filled-in blank of an answer: the blank's id and the text entered, sent as part of the
 * answer JSON.
 */
package net.ralrivel.wepass.entity.po;

import java.io.Serializable;

/**
 * 填空题作答的一项: 空的序号id和所填内容, 随作答JSON提交
 */
public class IdContentEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String content;

    /**
     * There are no getters or setters, so this constructor is the only place id and content are
     * set.
     */
    public IdContentEntity(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
