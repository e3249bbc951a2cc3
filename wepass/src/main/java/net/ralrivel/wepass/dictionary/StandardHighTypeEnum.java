/*
 * Pairs the two video definition choices with codes: standard definition is 1 and high definition
 * is 0.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 标清 高清Enum.</p>
 */
public enum StandardHighTypeEnum implements IDictionary {

    /**
     * Declaration order does not match code order, so ordinal() cannot stand in for getValue().
     * StandardDefinition has ordinal 0 but value 1.
     */
    StandardDefinition(1,"标清"),
    HighDefinition(0, "高清");

    private final int value;
    private final String label;

    StandardHighTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Resolves by value: parse(0) returns HighDefinition, and any code other than 0 or 1 returns
     * null.
     */
    public static StandardHighTypeEnum parse(int type) {
        StandardHighTypeEnum shte;
        switch (type) {
            case 1:
                shte = StandardDefinition;
                break;
            case 0:
                shte = HighDefinition;
               break;
            default:
                shte = null;
        }
        return shte;
    }

    public static List<StandardHighTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
