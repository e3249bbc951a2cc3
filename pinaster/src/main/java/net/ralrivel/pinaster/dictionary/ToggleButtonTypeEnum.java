/*
 * Identifies the two cache switches, one allowing caching on non-Wi-Fi networks and one caching to
 * the phone by default. Each has an int code, a Chinese label and an ext string that repeats the
 * constant name.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>Toggle打开关闭标签描述</p>
 */
public enum ToggleButtonTypeEnum implements IDictionary {

    /**
     * 允许非Wifi环境缓存
     */
    CacheValidNotWifi(1, "允许非Wif环境缓存", "CacheValidNotWifi"),

    /**
     * 默认缓存到手机
     */
    CacheSaveInMobile(2, "默认缓存到手机", "CacheSaveInMobile");

    /** 值 */
    private int value;

    /** 标签 */
    private String label;

    /** 代码 */
    private String ext;

    /**
     * 构造函数
     * @param value 值
     * @param label 标签
     * @param ext 代码
     */
    private ToggleButtonTypeEnum(int value, String label, String ext){
        this.value = value;
        this.label = label;
        // ext gives each switch a string key alongside its numeric code.
        this.ext = ext;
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
     * 获取扩展代码
     */
    public String getExt() {
        return ext;
    }

    /**
     * 解析枚举
     * @param value 值
     * @return 枚举
     */
    public static ToggleButtonTypeEnum parse(int value) {
        // Only codes 1 and 2 resolve, and anything else returns null.
        ToggleButtonTypeEnum result = null;
        switch (value) {
            case 1:
                result = CacheValidNotWifi;
                break;
            case 2:
                result = CacheSaveInMobile;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取全部的枚举值
     */
    public static List<ToggleButtonTypeEnum> getEnumValues() {
        // List order follows declaration, CacheValidNotWifi then CacheSaveInMobile.
        return Arrays.asList(ToggleButtonTypeEnum.values());
    }
}
