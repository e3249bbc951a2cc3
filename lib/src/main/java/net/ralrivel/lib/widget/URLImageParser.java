/*
 * Supplies images for Html text. getDrawable returns a cached drawable while its soft reference
 * still holds one. Otherwise it returns a URLDrawable showing a placeholder while an AsyncTask
 * downloads the source URL. On success the task swaps the result into that URLDrawable, caches it
 * by source, and invalidates and grows the TextView given to setView. Downloaded images are scaled
 * down to fit a box derived from the display size.
 */
package net.ralrivel.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Display;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import net.ralrivel.lib.R;

public class URLImageParser implements Html.ImageGetter {

    private Context mContext;
    private TextView mView;
    /**
     * Soft references let the collector drop images under memory pressure; a cleared entry counts
     * as a miss and is downloaded again.
     */
    private HashMap<String, SoftReference<Drawable>> imageCache;

    public URLImageParser(Context context) {
        imageCache = new HashMap<String, SoftReference<Drawable>>();
        mContext = context;
    }

    public void setView(TextView v) {
        mView = v;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (imageCache.containsKey(source)) {
            Drawable found = imageCache.get(source).get();
            if (found != null) {
                return found;
            }
        }

        URLDrawable urlDrawable = new URLDrawable(mContext);
        // show a placeholder until the image is loaded
        urlDrawable.image = mContext.getResources().getDrawable(R.mipmap.placeholder_img);
        urlDrawable.image.setBounds(0, 0, urlDrawable.image.getIntrinsicWidth(),
                urlDrawable.image.getIntrinsicHeight());
        // The outer bounds follow the placeholder, so the text layout reserves its size until the
        // download finishes.
        urlDrawable.setBounds(urlDrawable.image.getBounds());
        if (mView != null) {
            mView.invalidate();
        }

        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
        asyncTask.execute(source);
        // return reference to URLDrawable where I will change with actual image from the src tag
        return urlDrawable;
    }

    public Rect getDefaultImageBounds() {
        // Casts the context to Activity, so the parser must be built with one; fetchDrawable also
        // calls this on the background thread.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        // The shorter side becomes three quarters of the longer: a 1080x1920 display gives a
        // 1440x1920 box, and a 1920x1080 one gives 1920x1440.
        if (width >= height) {
            height = width * 3 / 4;
        } else {
            width = height * 3 / 4;
        }
        return new Rect(0, 0, width, height);
    }

    /**
     * Background Async Task to get image by making http request
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;
        /**
         * Set by doInBackground and read by onPostExecute as the cache key.
         */
        String source;

        public ImageGetterAsyncTask(URLDrawable drawable) {
            this.urlDrawable = drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                // change the reference of the current drawable to the result from the HTTP call
                urlDrawable.image = result;
                urlDrawable.setBounds(result.getBounds());
                imageCache.put(source,new SoftReference<Drawable>(result));
                if (mView != null) {
                    // redraw the image by invalidating the container
                    mView.invalidate();
                    // re-calculate height
                    mView.setHeight(mView.getHeight() + result.getBounds().height());
                    mView.setEllipsize(null);
                }
            }
        }

        @Override
        protected Drawable doInBackground(String... arg0) {
            source = arg0[0];
            return fetchDrawable(source);
        }

        public Drawable fetchDrawable(String urlString) {
            Drawable drawable = null;
            InputStream is = null;
            try {
                is = new URL(urlString).openStream();
                drawable = Drawable.createFromStream(is, "");
            } catch (Exception e) {
                // Any failure to open or decode yields null, and onPostExecute then keeps the
                // placeholder.
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // nothing more to do
                    }
                }
            }
            if (drawable == null) {
                return null;
            }
            Rect bounds = getDefaultImageBounds();
            int width = bounds.width();
            int height = bounds.height();
            // scale down to fit the default bounds, never scale up
            double widthFactor = (double) drawable.getIntrinsicWidth() / width;
            double heightFactor = (double) drawable.getIntrinsicHeight() / height;
            // The larger ratio wins so that both sides fit. A 2880x1440 image in a 1920x1440 box
            // gives factors 1.5 and 1.0, so it becomes 1920x960.
            double factor = widthFactor > heightFactor ? widthFactor : heightFactor;
            if (factor < 1) {
                factor = 1;
            }
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / factor),
                    (int) (drawable.getIntrinsicHeight() / factor));
            return drawable;

        }
    }
}
