/*
 * Lists the shared course functions shown in the UI, each with an int value, a label and an
 * Android mipmap icon id returned by getIcon. The values are 1, 2, 4 and 8, and parse maps only
 * those exact numbers back to a constant.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 查询公用功能列表枚举
 */
public enum CommFunctionEnum implements IDictionary {
    /**
     * 直播课
     */
    Live(1, "直播课", R.mipmap.curriculum_live_icon),

    /**
     * 网课
     */
    NetCourse(2, "网课", R.mipmap.curriculum_net_course_icon),

    /**
     * 配套题库
     */
    Question(4, "配套题库", R.mipmap.curriculum_question_icon),

    /**
     * 资料库
     */
    Resource(8, "资料库", R.mipmap.curriculum_resource_icon);

    private CommFunctionEnum(int value, String label, int icon) {
        this.value = value;
        this.label = label;
        this.icon = icon;
    }

    private int value;
    private String label;
    private int icon;


    public int getValue() {
        return value;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public static CommFunctionEnum parse(int value) {
        // Only single values match. A sum such as 3 (1 plus 2), or 0, falls through every case and
        // returns null.
        CommFunctionEnum result = null;
        switch (value) {
            case 1:
                result = Live;
                break;
            case 2:
                result = NetCourse;
                break;
            case 4:
                result = Question;
                break;
            case 8:
                result = Resource;
                break;
        }
        return result;
    }

    public static List<CommFunctionEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
