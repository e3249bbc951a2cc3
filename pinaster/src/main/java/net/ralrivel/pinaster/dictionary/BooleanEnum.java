/*
 * Maps a yes/no choice to the int codes 1 and 2 with Chinese labels, and parses a code back to its
 * constant.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>是否枚举描述</p>
 */
public enum BooleanEnum implements IDictionary {

    /** 是 */
    True(1, "是"),

    /** 否 */
    False(2, "否");

    /** 值 */
    private int value;

    /** 标签 */
    private String label;

    /**
     * 构造函数
     * @param value 值
     * @param label 标签
     */
    private BooleanEnum(int value, String label){
        this.value = value;
        this.label = label;
    }

    /**
     * {@inheritDoc}
     */
    public int getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel() {
        return label;
    }

    /**
     * 解析枚举
     * @param value 值
     * @return 枚举
     */
    public static BooleanEnum parse(int value) {
        // Codes other than 1 and 2 leave this null, so 0 does not mean False here: parse(0)
        // returns null rather than a constant.
        BooleanEnum result = null;
        switch (value) {
            case 1:
                result = True;
                break;
            case 2:
                result =False;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取全部的枚举值
     */
    public static List<BooleanEnum> getEnumValues() {
        // The list follows declaration order, True then False, and comes from the array that
        // values() returns.
        return Arrays.asList(BooleanEnum.values());
    }
}
