/*
 * Dictionary of seven commodity types, each pairing an int value and a label with two Android
 * resources: a mipmap icon and a drawable background shape. Several types share one background
 * drawable, so the background alone does not identify a type. A string goes through parseStr to
 * parse, and an int goes to parse directly.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 商品类型枚举类
 *
 */
public enum CommodityTypeEnum implements IDictionary {
    /**
     * 全科
     */
    All(1, "全科", R.mipmap.comm_type_all,R.drawable.orange_bg_shape),

    /**
     *单科
     */
    Single(2, "单科", R.mipmap.comm_type_single,R.drawable.blue_bg_shape),

    /**
     * 网课
     */
    NetCourse(3, "网课", R.mipmap.comm_type_net_course,R.drawable.orange_dark_bg_shape),

    /**
     * 直播
     */
    Live(4, "直播", R.mipmap.comm_type_live,R.drawable.green_bg_shape),

    /**
     * 题库
     */
    QuestionBank(5, "题库", R.mipmap.comm_type_question_bank,R.drawable.red_bg_shape),

    /**
     * 资料
     */
    Resource(6, "资料", R.mipmap.comm_type_resource,R.drawable.blue_bg_shape),

    /**
     * 公开课
     */
    OpenCourse(7, "公开课", R.mipmap.comm_type_open_course,R.drawable.blue_bg_shape);

    private CommodityTypeEnum(int value, String label, int mipmapId, int bgColor) {
        this.value = value;
        this.label = label;
        this.mipmapId = mipmapId;
        this.bgColor = bgColor;
    }

    private int value;
    private String label;
    private int mipmapId;
    /**
     * This holds the drawable resource id of a shape (for example R.drawable.blue_bg_shape), which
     * getBgColor returns.
     */
    private int bgColor;
    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getMipmapId() {
        return mipmapId;
    }
    public static CommodityTypeEnum parse(int value) {
        // Any value outside 1 to 7 returns null.
        CommodityTypeEnum result = null;
        switch (value) {
            case 1:
                result = All;
                break;
            case 2:
                result = Single;
                break;
            case 3:
                result = NetCourse;
                break;
            case 4:
                result = Live;
                break;
            case 5:
                result = QuestionBank;
                break;
            case 6:
                result = Resource;
                break;
            case 7:
                result = OpenCourse;
                break;
        }
        return result;
    }
    public static CommodityTypeEnum parseStr(String value) {
        // Non-numeric or null text is caught and leaves 0, which parse maps to null. "5" yields
        // QuestionBank.
        int parsedValue=0;
        try {
            parsedValue=Integer.valueOf(value);
        }catch (Exception e){

        }
        return parse(parsedValue);
    }
    public int getBgColor() {
        return bgColor;
    }

    public static List<CommodityTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
