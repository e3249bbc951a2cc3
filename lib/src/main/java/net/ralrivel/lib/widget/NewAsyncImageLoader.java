package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 异步图片加载。
 * Loads an image from a URL (http, https, file, content) or a plain file path into an ImageView
 * off the main thread, through Picasso, which also caches it.
 */
public class NewAsyncImageLoader {

    private static NewAsyncImageLoader instance;

    private NewAsyncImageLoader() {
    }

    public static synchronized NewAsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new NewAsyncImageLoader();
        }
        return instance;
    }

    /**
     * Shows defaultDrawable, when there is one, until the image arrives or when it fails;
     * without one the view keeps what it shows until then. A blank URL only shows
     * defaultDrawable. callback, when not null, is told once the image is in the view.
     */
    public void loadDrawable(Context context, final String imageUrl, final ImageView imageView,
                             Drawable defaultDrawable, final ImageCallback callback) {
        if (imageUrl == null || imageUrl.trim().length() == 0) {
            if (defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            }
            return;
        }
        Uri uri = imageUrl.startsWith("/") ? Uri.fromFile(new File(imageUrl)) : Uri.parse(imageUrl);
        RequestCreator request = Picasso.with(context).load(uri);
        if (defaultDrawable != null) {
            request.placeholder(defaultDrawable).error(defaultDrawable);
        } else {
            request.noPlaceholder();
        }
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.imageLoaded(imageView.getDrawable(), imageUrl, imageView);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 图片加载完成的回调
     */
    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl, ImageView imageView);
    }
}
