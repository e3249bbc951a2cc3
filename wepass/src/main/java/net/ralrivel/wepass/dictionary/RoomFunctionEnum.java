/*
 * Describes the extension buttons of the live room. Each button has an integer code, a label, and
 * a drawable resource id from R.mipmap used as its icon. parse resolves a single code to its
 * button, and getEnumValues returns all buttons in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 直播间扩展按钮
 */
public enum RoomFunctionEnum implements IDictionary {
    FreeVideoWatching(0,"看试听", R.mipmap.free_video_watching_icon),
    Course(1,"课件", R.mipmap.course_icon),
    TestInClass(2,"随堂考", R.mipmap.test_in_class),
    Scoring(4, "评价", R.mipmap.live_not_started),
    Work(8, "作业", R.mipmap.work_icon);

    private int value;
    private String label;

    public int getIcon() {
        return icon;
    }

    /**
     * Holds a resource id taken from the generated R class at construction; getIcon returns it.
     */
    private int icon;

    RoomFunctionEnum(int value, String label, int icon) {
        this.value = value;
        this.label = label;
        this.icon = icon;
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
     * The codes are 0, 1, 2, 4 and 8. parse matches exactly one code, so a value such as 3 or 6
     * returns null rather than several buttons.
     */
    public static RoomFunctionEnum parse(int type) {
        RoomFunctionEnum rfe;
        switch(type) {
            case 0 :
                rfe = FreeVideoWatching;
                break;
            case 1 :
                rfe = Course;
                break;
            case 2 :
                rfe = TestInClass;
                break;
            case 4 :
                rfe = Scoring;
                break;
            case 8 :
                rfe = Work;
                break;

            // Unlisted codes return null.
            default:
                rfe = null;
        }
        return rfe;
    }

    public static List<RoomFunctionEnum> getEnumValues(){
       return Arrays.asList(values());
    }


}
