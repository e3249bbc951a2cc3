/*
 * Enumerates the settings flows for binding, rebinding and unbinding a phone number or a QQ
 * account. Each flow has a code from 1 to 5, a Chinese label, and an ext string identical to its
 * constant name.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 设置功能流程枚举</p>
 */
public enum SettingFunctionFlowEnum implements IDictionary{
    MobileBind(1, "绑定手机号","MobileBind"),
    MobileChangeBind(2, "换绑手机号","MobileChangeBind"),
    QQBind(3, "绑定QQ","QQBind"),
    QQChangeBind(4, "换绑QQ","QQChangeBind"),
    QQUnBind(5, "解绑QQ","QQUnBind");

    private int value;
    private String label;
    /**
     * Repeats the constant name; for example, QQUnBind carries "QQUnBind". Unlike
     * QuestionTypeEnum, this enum has no lookup by ext.
     */
    private String ext;

    SettingFunctionFlowEnum(int value, String label, String ext) {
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
     * Codes follow declaration order, so parse(4) returns QQChangeBind. Anything outside 1 to 5
     * returns null.
     */
    public static SettingFunctionFlowEnum parse(int type) {
        SettingFunctionFlowEnum sffe;
        switch (type) {
            case 1:
                sffe = MobileBind;
                break;
            case 2:
                sffe = MobileChangeBind;
                break;
            case 3:
                sffe = QQBind;
                break;
            case 4:
                sffe = QQChangeBind;
                break;
            case 5:
                sffe = QQUnBind;
                break;
            default:
                sffe = null;
        }
        return sffe;
    }
    /**
     * Returns a fixed-size list over a new values() array; adding to or removing from it throws.
     */
    public static List<SettingFunctionFlowEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
