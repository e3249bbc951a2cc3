/*
 * Serializable base for answer-area options; it holds only the id that subclasses such as
 * OtsOptionChoice inherit.
 */
package net.ralrivel.wepass.function.work.result.option;

import java.io.Serializable;

/**
 * 答题区选项的基类
 */
public class OtsBaseOption implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
