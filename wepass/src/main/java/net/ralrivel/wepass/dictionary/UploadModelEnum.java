/*
 * Names the upload modules (default, avatar and feedback) with codes 1 to 3. Here each label is a
 * lowercase English word rather than Chinese text.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * <p>描述： 上传资源模块enum</p>
 */
public enum UploadModelEnum implements IDictionary{
    Default(1, "default"),
    Avatar(2, "avatar"),
    Feedback(3, "feedback");

    private int value;
    private String label;

    UploadModelEnum(int value, String label) {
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
     * Resolves by code: parse(2) returns Avatar. Codes outside 1 to 3 return null, so callers must
     * handle the case where no module is found.
     */
    public static UploadModelEnum parse(int type) {
        UploadModelEnum ume;
        switch (type) {
            case 1:
                ume = Default;
                break;
            case 2:
                ume = Avatar;
                break;
            case 3:
                ume = Feedback;
                break;
            default:
                ume = null;
        }
        return ume;
    }

    /**
     * Returns a fixed-size list in declaration order: Default, Avatar, Feedback.
     */
    public static List<UploadModelEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
