/*
 * Static helpers that read the current Context's display density, the Settings ANDROID_ID and
 * external storage statistics, each in a single call with no shared state.
 */
package net.ralrivel.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

/**
 * 设备相关工具类：尺寸换算、设备标识、存储空间
 */
public class AndroidUtils {

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: with density
		// 2.0, 1.3dp gives 2.6 + 0.5 = 3.1, which becomes 3.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设备标识(ANDROID_ID)，取不到时为空串
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * SD卡空间，单位MB：[0]总空间，[1]可用空间
	 */
	public static double[] getSDCardSize() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Holding the divisor as a double keeps fractional megabytes; 1572864 bytes becomes 1.5.
		double mb = 1024 * 1024;
		return new double[] {statFs.getTotalBytes() / mb, statFs.getAvailableBytes() / mb};
	}
}
