/*
 * Identifies the two cache toggle settings: allowing caching without Wi-Fi, and caching to the
 * phone by default. Each has a code, a label, and an ext string identical to its constant name.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum ToggleButtonTypeEnum implements IDictionary {
    CacheValidNotWifi(1, "允许非Wif环境缓存","CacheValidNotWifi"),
    CacheSaveInMobile(2, "默认缓存到手机","CacheSaveInMobile");

    private int value;
    private String label;
    /**
     * Fixed for each constant; for example, CacheSaveInMobile carries "CacheSaveInMobile".
     */
    private String ext;

    ToggleButtonTypeEnum(int value, String label, String ext) {
        this.value = value;
        this.label = label;
        this.ext = ext;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Only codes 1 and 2 resolve; every other code returns null.
     */
    public static ToggleButtonTypeEnum parse(int type) {
        ToggleButtonTypeEnum tbte;
        switch (type) {
            case 1:
                tbte = CacheValidNotWifi;
                break;
            case 2:
                tbte = CacheSaveInMobile;
                break;
            default:
                tbte = null;
        }
        return tbte;
    }

    /**
     * Returns a fixed-size list backed by a new values() array.
     */
    public static List<ToggleButtonTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
