/*
 * Opens a file under assets, decodes it as a bitmap and returns null after logging any I/O
 * failure.
 */
package net.ralrivel.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets资源读取工具类
 */
public class AssetUtils {

	/**
	 * 读取assets下的图片，读取失败返回null
	 */
	public static Bitmap getAssetBitmap(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed in finally even if decoding throws, and an IOException from
				// close is caught and logged too.
				in.close();
			}
		} catch (IOException e) {
			Log.e("AssetUtils", "读取assets图片失败:" + fileName, e);
			return null;
		}
	}
}
