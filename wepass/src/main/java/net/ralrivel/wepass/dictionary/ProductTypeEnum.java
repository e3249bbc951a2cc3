/*
 * Enumerates product kinds with codes 1 to 5 in declaration order, each with a Chinese label.
 * parse resolves a code to its constant, and getEnumValues returns every constant as a list.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum ProductTypeEnum  implements IDictionary {

    Live(1,"直播"),
    NetCourse(2,"网课"),
    Practice(3,"考点练习"),
    QuestionBank(4,"配套题库"),
    Resource(5,"资料");

    private int value;
    private String label;

    ProductTypeEnum(int value, String label) {
        this.value = value;
        this.label =label;
    }
    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Because the codes run from 1 to 5 in declaration order, parse(n) returns the constant at
     * ordinal n-1. For example, parse(3) returns Practice.
     */
    public static ProductTypeEnum parse(int type) {
        ProductTypeEnum pte;
        switch(type) {
            case 1:
                pte = Live;
                break;
            case 2:
                pte = NetCourse;
                break;
            case 3:
                pte = Practice;
                break;
            case 4:
                pte = QuestionBank;
                break;
            case 5:
                pte = Resource;
                break;
            // Out-of-range codes such as 0 or 6 return null.
            default:
                pte = null;
        }
        return pte;
    }
    /**
     * Each call builds a fixed-size list backed by a new copy of values().
     */
    public static List<ProductTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
