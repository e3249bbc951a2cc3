/*
 * Wraps each loaded bitmap in a drawable that fills a rounded-rectangle path with the bitmap as
 * shader, so only the corners picked by the bit mask are rounded. The display method hands that
 * drawable to the image view, and draw rebuilds the radii from the mask on every call. Both the
 * radius and the path are in the bitmap's own pixel units, because the path spans the bitmap's
 * width by height and not the drawable's bounds.
 */
package net.ralrivel.wepass.function.main.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image with only some corners rounded. corners is a bit set: 0x1 top left, 0x2
 * top right, 0x4 bottom right, 0x8 bottom left.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    private final int cornerRadius;
    private final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadius, int corners) {
        this.cornerRadius = cornerRadius;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new CornersDrawable(bitmap));
    }

    private class CornersDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Bitmap bitmap;

        CornersDrawable(Bitmap bitmap) {
            this.bitmap = bitmap;
            // The shader samples the bitmap at canvas coordinates from the origin, which is why
            // the path in draw also starts at 0,0.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public void draw(Canvas canvas) {
            float r = cornerRadius;
            float[] radii = new float[8];
            for (int corner = 0; corner < 4; corner++) {
                // Bit n selects the x/y radius pair at radii[2n] and radii[2n+1], in the order top
                // left, top right, bottom right, bottom left. For example, corners = 0x3 fills
                // radii[0..3] with r and leaves the bottom corners square.
                if ((corners & (1 << corner)) != 0) {
                    radii[corner * 2] = r;
                    radii[corner * 2 + 1] = r;
                }
            }
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Rounded corners leave transparent pixels, so the drawable cannot report itself as
            // opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
