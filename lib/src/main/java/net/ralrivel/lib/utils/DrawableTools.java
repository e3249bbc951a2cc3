/*
 * Downscales bitmaps to fit a box and applies a box blur. fastBlur copies the pixels into an int
 * array and runs blurPass twice, first along rows and then along columns. It writes the result
 * into a new ARGB_8888 bitmap, so the source bitmap is not changed.
 */
package net.ralrivel.lib.utils;

import android.graphics.Bitmap;

/**
 * 图片处理工具类：压缩与模糊
 */
public class DrawableTools {

	/**
	 * 按比例缩小到不超过maxWidth x maxHeight，已足够小则原样返回
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
		// The smaller ratio keeps the aspect ratio. For example, 400x300 into 200x200 gives scale
		// 0.5 and a 200x150 result.
		float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max keeps each side at least 1 pixel for extreme ratios.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 均值模糊：横向、纵向各取半径radius内像素的平均值，返回新图
	 */
	public static Bitmap fastBlur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// With a radius of 0 or less the pixels are copied unblurred.
		if (radius > 0) {
			pixels = blurPass(blurPass(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** 沿一个方向模糊：step为相邻像素的下标差，line为相邻行(列)的下标差 **/
	private static int[] blurPass(int[] src, int w, int h, int radius, int step, int line) {
		int[] dst = new int[src.length];
		int length = step == 1 ? w : h;
		int lines = step == 1 ? h : w;
		for (int l = 0; l < lines; l++) {
			int base = l * line;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts the pixels actually summed. With
				// radius 1, pixel 0 averages only pixels 0 and 1 (n = 2).
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = src[base + k * step];
					// The unsigned shift keeps alpha in 0–255 even when the top bit of the pixel
					// is set.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return dst;
	}
}
