/*
 * Spins a decoded drawable resource on a SurfaceView. surfaceCreated builds an off-screen cache
 * the size of the bitmap and posts a runnable. Each time it runs, the runnable draws the image
 * rotated about its centre into the cache, copies the cache to the surface and reposts itself 30
 * ms later. surfaceDestroyed stops the loop and recycles the bitmap. onMeasure sizes the view to
 * the bitmap.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView绘制图片
 */
public class RotateBitmapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Bitmap mBitmap;
    private int mResId;

    /**
     * Off-screen frame the same size as mBitmap; each frame is composed here before being copied
     * to the surface.
     */
    private Bitmap mCacheBitmap;
    private Canvas mCacheCanvas;

    private float zoom = 1.0f;
    /**
     * Angle for the next frame: the runnable draws at it and then adds 5, so frames go 0, 5, ...,
     * 360 and then back to 0.
     */
    private int degree;
    private Handler handler = new Handler();

    private Runnable run = new Runnable() {
        SurfaceHolder holder;

        @Override
        public void run() {
            holder = getHolder();
            Matrix matrix = new Matrix();
            // Rotates about the bitmap's centre, in integer pixels: a 101x50 image turns about
            // (50, 25). Corners that swing outside the cache's bounds are clipped.
            matrix.postRotate(degree, mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);
            if (degree >= 360) {
                degree = 0;
            } else {
                degree += 5;
            }
            mCacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCacheCanvas.drawBitmap(mBitmap, matrix, null);
            Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(mCacheBitmap, 0, 0, null);
            holder.unlockCanvasAndPost(canvas);
            // Removing the callback before reposting leaves a single pending frame, even if run
            // was also posted from surfaceCreated.
            handler.removeCallbacks(run);
            handler.postDelayed(run, 30);

        }
    };

    public RotateBitmapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setImageResource(int resId) {
        mResId = resId;
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
    }

    public void setZoom(float scale) {
        this.zoom = scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("GifSurfaceView", "onMeasure");
        try {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Sizes the view to the bitmap while keeping the parent's modes. With no bitmap yet,
            // the exception lands in the catch, which measures with the original specs.
            super.onMeasure(MeasureSpec.makeMeasureSpec(mBitmap.getWidth(), widthMode),
                    MeasureSpec.makeMeasureSpec(mBitmap.getHeight(), heightMode));
        } catch (Exception e) {
            e.printStackTrace();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	    Log.i("GifSurfaceView", "surfaceCreated");
	    // The cache is the same size as the source, so setImageResource must be called before the
	    // surface is first created. A bitmap released by surfaceDestroyed is decoded again.
	    if (mBitmap == null) {
	        setImageResource(mResId);
	    }
	    mCacheBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    mCacheCanvas = new Canvas();
	    mCacheCanvas.setBitmap(mCacheBitmap);
        handler.post(run);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    // Stops the frame loop first, because run locks the surface and reads mBitmap.
	    handler.removeCallbacks(run);
	    if (mBitmap != null && !mBitmap.isRecycled()) {
	        mBitmap.recycle();
	    }
	    // surfaceCreated decodes it again from the same resource.
	    mBitmap = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

}
