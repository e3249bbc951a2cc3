/*
 * One decoded GIF frame: its bitmap and its delay in milliseconds, chained to the next frame
 * through nextFrame, which starts null.
 */
package net.ralrivel.lib.widget.gifview;

import android.graphics.Bitmap;

/**
 * GIF图片每帧对象
 *
 */

public class GifFrame {
	/**
	 *帧图片
	 */
	public Bitmap image;

	/**
	 *毫秒计算的帧切换时长
	 */
	public int 	delay;
	/**
	 *链表下一帧对象
	 */
	public GifFrame nextFrame = null;

	public GifFrame(Bitmap im, int del) {
		super();
		image = im;
		delay = del;
		nextFrame = null;
	}
}
