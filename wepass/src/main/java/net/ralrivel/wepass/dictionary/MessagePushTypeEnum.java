/*
 * Defines the categories of pushed messages. Each category pairs an integer code with a Chinese
 * display label. parse turns a received code back into a constant, and getEnumValues lists all
 * constants in declaration order. The codes are not contiguous: they run from 4 to 9, then jump to
 * 15 and 16.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

public enum MessagePushTypeEnum implements IDictionary {
    LiveCourse(4, "直播课推广"),
    NetCourse(5, "网课推广"),
    Question(6, "试题推广"),
    NotLogin(7, "未登录"),
    Others(8, "其他"),
    LiveStart(9,"直播课开课提醒"),
    SystemInfo(15,"系统消息"),
    CommodityRecomment(16,"商品推荐");

    private int value;
    private String label;

    MessagePushTypeEnum(int value, String label) {
        this.value = value;
        this.label =label;
    }
    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Maps a code to its constant through an explicit switch rather than by ordinal, because the
     * codes start at 4 and skip 10 to 14. For example, parse(15) returns SystemInfo, while
     * parse(10) falls through to default.
     */
    public static MessagePushTypeEnum parse(int type) {
        MessagePushTypeEnum mpte;
        switch(type) {
            case 4:
                mpte = LiveCourse;
                break;
            case 5:
                mpte = NetCourse;
                break;
            case 6:
                mpte = Question;
                break;
            case 7:
                mpte = NotLogin;
                break;
            case 8:
                mpte = Others;
                break;
            case 9:
                mpte = LiveStart;
                break;
            case 15:
                mpte = SystemInfo;
                break;
            case 16:
                mpte = CommodityRecomment;
                break;
            // Unknown codes return null, so callers must check the result before using it.
            default:
                mpte = null;
        }
        return mpte;
    }
    /**
     * Arrays.asList wraps the new array from values() in a fixed-size list, so calling add or
     * remove on it throws UnsupportedOperationException.
     */
    public static List<MessagePushTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
