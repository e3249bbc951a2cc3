/*
 * Names the settings flows for binding or rebinding a phone number and for binding, rebinding or
 * unbinding QQ. Each flow has an int code, a Chinese label and an ext string equal to its constant
 * name. parse turns a code from 1 to 5 back into its flow, and other codes give null.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>设置功能流程枚举描述</p>
 */
public enum SettingFunctionFlowEnum implements IDictionary {

    /**
     * 手机号码绑定
     */
    MobileBind(1, "绑定手机号", "MobileBind"),

    /**
     * 手机号换绑
     */
    MobileChangeBind(2, "换绑手机号", "MobileChangeBind"),

    /**
     * QQ绑定
     */
    QQBind(3, "绑定QQ", "QQBind"),

    /**
     * QQ换绑
     */
    QQChangeBind(4, "换绑QQ", "QQChangeBind"),

    /**
     * QQ解绑
     */
    QQUnBind(5, "解绑QQ", "QQUnBind");

    /** 值 */
    private int value;

    /** 标签 */
    private String label;

    /** 扩展标签 */
    private String ext;

    /**
     * 构造函数
     * 
     * @param value 值
     * @param label 标签
     * @param ext 扩展
     */
    private SettingFunctionFlowEnum(int value, String label, String ext) {
        this.value = value;
        this.label = label;
        // ext repeats the constant name, giving a string key that does not depend on the numeric
        // code.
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
     * 获取扩展
     */
    public String getExt() {
        return ext;
    }

    /**
     * 解析枚举
     * 
     * @param value 值
     * @return 枚举
     */
    public static SettingFunctionFlowEnum parse(int value) {
        // Stays null unless the code is 1 to 5, so parse(6) returns null.
        SettingFunctionFlowEnum result = null;
        switch (value) {
            case 1:
                result = MobileBind;
                break;
            case 2:
                result = MobileChangeBind;
                break;
            case 3:
                result = QQBind;
                break;
            case 4:
                result = QQChangeBind;
                break;
            case 5:
                result = QQUnBind;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取全部枚举值
     */
    public static List<SettingFunctionFlowEnum> getEnumValues() {
        // Returned in declaration order, which matches the ascending codes 1 to 5.
        return Arrays.asList(SettingFunctionFlowEnum.values());
    }
}
