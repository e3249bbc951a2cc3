/*
 * Two lesson sort choices whose string code is kept separately from the int value. General has
 * value 1 and code "1", while Single has value 2 but code "3".
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum LessonTypeEnum implements IDictionary {
    /**
     * 最新
     */
    General(1, "最新","1"),

    /**
     * 最热
     */
    Single(2, "最热","3");

    private LessonTypeEnum(int value, String label,String code) {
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

    public static LessonTypeEnum parse(int value) {
        // Defaults to General, so an unknown value such as 0 or 3 returns General. parse(3) does
        // not give Single even though Single's code is "3".
        LessonTypeEnum result = General;
        switch (value) {
            case 1:
                result = General;
                break;
            case 2:
                result = Single;
                break;
        }
        return result;
    }

    public static List<LessonTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
