/*
 * Two-valued yes/no dictionary in which True holds 1 and False holds 2, so 0 is not a valid stored
 * value.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum BooleanEnum implements IDictionary {
    /**
     * 是
     */
    True(1, "是"),

    /**
     * 否
     */
    False(2, "否");

    private BooleanEnum(int value, String label) {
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

    public static BooleanEnum parse(int value) {
        // Any value other than 1 or 2, including 0, returns null, so callers must check the result
        // before using it.
        BooleanEnum result = null;
        switch (value) {
            case 1:
                result = True;
                break;
            case 2:
                result = False;
                break;
        }
        return result;
    }

    public static List<BooleanEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
