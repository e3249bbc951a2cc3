/*
 * Three display states of the lesson search page, numbered 1 to 3 (history panel, result panel and
 * no-result page), which parse maps back from an int.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum LessonSearchStateEnum implements IDictionary{
    /**
     * 查询历史
     */
    HistoryPanel(1, "显示历史搜索"),

    /**
     * 搜索结果页面
     */
    ResultPanel(2, "结果展示页"),

    /**
     * 无数据页面
     */
    NoResult(3, "无数据页");

    private LessonSearchStateEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    private int value;
    private String label;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public static LessonSearchStateEnum parse(int value) {
        // Any value outside 1 to 3 returns null.
        LessonSearchStateEnum result = null;
        switch (value) {
            case 1:
                result = HistoryPanel;
                break;
            case 2:
                result = ResultPanel;
                break;
            case 3:
                result = NoResult;
                break;
        }
        return result;
    }

    public static List<LessonSearchStateEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
