/*
 * Reads the default display's height in pixels once, when the object is constructed.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Fixed at construction, so a later rotation is not reflected in this value.
        height = metrics.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
