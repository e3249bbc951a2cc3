/*
 * Spins a decoded drawable resource on a plain View. A handler runnable invalidates the view every
 * 30 ms. Each onDraw stretches the bitmap to the view, rotates it about the view's centre and
 * advances the angle by 5 degrees, wrapping after 360. recycle stops the loop and frees the
 * bitmaps.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * View绘制图片
 */
public class RotateBitmapView extends View {
    private Bitmap mBitmap;
    private Bitmap mCacheBitmap;
    private float zoom = 1.0f;
    private int degree;

    private Handler handler = new Handler();
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Only requests a redraw; the angle advances in onDraw, so any extra redraw also turns
            // the image.
            invalidate();
            handler.removeCallbacks(run);
            handler.postDelayed(run, 30);
        }
    };

    public RotateBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        try {
            Matrix matrix = new Matrix();
            // Scales each axis separately: a 100x50 bitmap in a 200x200 view is stretched by 2
            // across and 4 down.
            matrix.postScale(((float) getWidth()) / mBitmap.getWidth(), ((float) getHeight()) / mBitmap.getHeight());
            matrix.postRotate(degree, getWidth() * 0.5f, getHeight() * 0.5f);

            if (degree >= 360) {
                degree = 0;
            } else {
                degree += 5;
            }
            canvas.drawBitmap(mBitmap, matrix, null);
        } catch (Exception e) {
            System.out.print(e.getStackTrace());
        }

    }

    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        handler.post(run);
    }

    public void recycle() {
        handler.removeCallbacks(run);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        if (mCacheBitmap != null && !mCacheBitmap.isRecycled()) {
            mCacheBitmap.recycle();
        }
        mBitmap = null;
    }
}
