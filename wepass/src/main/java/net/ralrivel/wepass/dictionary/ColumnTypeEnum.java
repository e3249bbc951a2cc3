/*
 * Dictionary of three column kinds, each with an int value and a string code holding the same
 * digit. parseStr converts a string to an int and hands it to parse, which returns null for values
 * it does not know.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum ColumnTypeEnum implements IDictionary {
    /**
     * 课程
     */
    Course(1, "课程","1"),

    /**
     * 问题
     */
    Question(2, "问题","2"),

    /**
     * 直播
     */
    Live(3, "直播","3");

    private ColumnTypeEnum(int value, String label,String code) {
        this.value = value;
        this.label = label;
        this.code = code;
    }

    private int value;
    private String label;
    private String code;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public static ColumnTypeEnum parse(int value) {
        ColumnTypeEnum result = null;
        switch (value) {
            case 1:
                result = Course;
                break;
            case 2:
                result = Question;
                break;
            case 3:
                result = Live;
                break;
        }
        return result;
    }
    /**
     * 兼容传入的字符串
     */
    public static ColumnTypeEnum parseStr(String value) {
        // A string that Integer.valueOf rejects, including null, is caught and leaves parsedValue
        // at 0. parse has no case for 0, so "abc" returns null just as "9" does.
        int parsedValue=0;
        try {
            parsedValue=Integer.valueOf(value);
        }catch (Exception e){

        }
        return parse(parsedValue);
    }
    public static List<ColumnTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
