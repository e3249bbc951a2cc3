/*
 * Holds registration types whose value is a string code rather than an int. Unlike the other
 * dictionaries here, this enum does not implement IDictionary, and its getValue returns a String.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 注册类型Emun.</p>
 */
public enum RegeditTypeEnum {


    THREE_APP("3","注册"),
    SEVEN_APP("7","题库注册");

    /**
     * Holds the code as text ("3" or "7"), so comparisons need equals rather than ==.
     */
    private String value;
    private String label;

    RegeditTypeEnum(String value, String label) {
        this.value = value;
        this.label = label;
    }



    public String getValue () {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public static RegeditTypeEnum parse(int type) {
        RegeditTypeEnum rte;
        switch (type) {
            case 1:
                rte = THREE_APP;
                break;
            case 2:
                rte = SEVEN_APP;
                break;
            // Unmatched codes return null.
            default:
                rte = null;
        }
        return rte;
    }
    /**
     * Returns a fixed-size list backed by a new copy of values().
     */
    public static List<RegeditTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
