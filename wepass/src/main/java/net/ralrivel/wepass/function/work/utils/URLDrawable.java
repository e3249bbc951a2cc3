/*
 * Placeholder drawable whose bitmap is filled in later; drawing stays blank until then.
 */
package net.ralrivel.wepass.function.work.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Html图片的占位图: 图片加载完成后由URLImageParser填入bitmap并设置边界
 */
public class URLDrawable extends BitmapDrawable {
    protected Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // Draws at the canvas origin, unscaled, without using the drawable's bounds.
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }
}
