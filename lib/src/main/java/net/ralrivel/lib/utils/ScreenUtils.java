/*
 * Reads the screen size in pixels from the Context's current display metrics, so the values follow
 * the orientation.
 */
package net.ralrivel.lib.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类(像素)
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
