/*
 * Adds the displayed text of one choice option to the inherited option id.
 */
package net.ralrivel.pinaster.function.work.result.option;

/**
 * 选择题的选项
 */
public class OtsOptionChoice extends OtsBaseOption {

    /** 选项内容 */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
