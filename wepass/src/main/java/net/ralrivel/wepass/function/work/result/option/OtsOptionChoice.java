/*
 * Adds the choice's text to the id inherited from OtsBaseOption; both are serialized.
 */
package net.ralrivel.wepass.function.work.result.option;

/**
 * 选择题的选项
 */
public class OtsOptionChoice extends OtsBaseOption {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
