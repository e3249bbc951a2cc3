/*
 * Reads the default display's pixel width and height once, in the constructor. The getters return
 * those stored values and do not read the display again.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高
 */
public class ScreenInfo {
    private final DisplayMetrics dm = new DisplayMetrics();

    public ScreenInfo(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public int getWidth() {
        return dm.widthPixels;
    }

    public int getHeight() {
        return dm.heightPixels;
    }
}
