/*
 * Live session states, each with a value, a label and two Android mipmap ids, one for each image
 * variant, read through getImageResId and getImageResId2. parse maps 1, 2 and 3 to Finished,
 * Living and NotStarted.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

public enum LiveStateEnum implements IDictionary{
    /**
     * 已结束
     */
    Finished(1, "已结束", R.mipmap.live_finished,R.mipmap.live_finished2),

    /**
     * 直播中
     */
    Living(2, "直播中", R.mipmap.live_living,R.mipmap.live_living2),

    /**
     * 未开始
     */
    NotStarted(3, "未开始", R.mipmap.live_not_started,R.mipmap.live_not_started2);

    private LiveStateEnum(int value, String label,int imageResId,int imageResId2)
    {
        this.value = value;
        this.label = label;
        this.imageResId = imageResId;
        this.imageResId2 = imageResId2;
    }

    private int value;
    private String label;
    private int imageResId;
    private int imageResId2;

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getImageResId2() {
        return imageResId2;
    }

    public static LiveStateEnum parse(int value) {
        // Any value outside 1 to 3 returns null, so callers that read an image id from the result
        // must check it first.
        LiveStateEnum result = null;
        switch (value) {
            case 1:
                result = Finished;
                break;
            case 2:
                result = Living;
                break;
            case 3:
                result = NotStarted;
                break;
        }
        return result;
    }

    public static List<LiveStateEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
