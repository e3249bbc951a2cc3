/*
 * Maps network type codes 1 and 2 to the WIFI and Cellular constants with their display labels,
 * and parses a code back to its constant.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 网络类型(1:WIFI,2:蜂窝)Enum.</p>
 */
public enum NetTypeEnum  implements IDictionary {

    WIFI(1, "wifi"),
    Cellular(2, "蜂窝");

    private int value;
    private String label;

    NetTypeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }


    public int getValue () {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Looks up by value, not by ordinal: parse(1) returns WIFI even though its ordinal is 0. Any
     * other code, including 0, returns null.
     */
    public static NetTypeEnum parse(int type) {
        NetTypeEnum nte;
        switch (type) {
            case 1:
                nte = WIFI;
                break;
            case 2:
                nte = Cellular;
                break;
            default:
                nte = null;
        }
        return nte;
    }
    public static List<NetTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
