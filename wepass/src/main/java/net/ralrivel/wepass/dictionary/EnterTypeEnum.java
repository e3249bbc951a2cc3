/*
 * The two question-bank entry types, FreeQuestionBank as 1 and MatingQuestionBank as 2, each with
 * a label, and parse to map an int back to its type.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 进入类型
 *
 *
 */
public enum EnterTypeEnum implements IDictionary {
    /**
     * 免费题库
     */
    FreeQuestionBank(1, "免费题库"),

    /**
     * 配套题库
     */
    MatingQuestionBank(2, "配套题库");

    private final int value;
    /**
     * Both fields are final, so a constant's value and label are fixed once it is constructed.
     */
    private final String label;

    private EnterTypeEnum(int value, String label) {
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

    public static EnterTypeEnum parse(int value) {
        // Anything other than 1 or 2 returns null.
        EnterTypeEnum result = null;

        switch (value) {
            case 1:
                result = FreeQuestionBank;
                break;

            case 2:
                result = MatingQuestionBank;
                break;

        }

        return result;
    }

    public static List<EnterTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
