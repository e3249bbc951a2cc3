/*
 * Reports whether external storage is in the mounted state.
 */
package net.ralrivel.lib.utils;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDCardUtil {

	/**
	 * SD卡是否已挂载可用
	 */
	public static boolean avaiableMedia() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
