/*
 * Names the two video providers with codes 1 and 2 and their labels, and maps a code back to its
 * provider.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 视频提供方Enum.</p>
 */
public enum ProvideTypeEnum implements  IDictionary {

    LiveClass(1,"展示互动"),
    CC(2, "cc") ;
    private int value;
    private String label;

    ProvideTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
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
     * Any code other than 1 or 2 returns null, so callers must null-check the result when the
     * provider code is missing or unexpected.
     */
    public static ProvideTypeEnum parse(int type) {
        ProvideTypeEnum pte;
        switch (type){
            case 1:
                pte = LiveClass;
                break;
            case 2:
                pte = CC;
                break;
            default:
                pte = null;
        }
        return pte;
    }

    /**
     * Returns a fixed-size list in declaration order: LiveClass, then CC.
     */
    public static List<ProvideTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
