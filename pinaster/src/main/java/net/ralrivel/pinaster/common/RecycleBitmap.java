package net.ralrivel.pinaster.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * Frees the bitmaps that screens leave in their image views when they close.
 */
public class RecycleBitmap {

    /** Clears the image, and recycles its bitmap when recycle is true. */
    public static void recycleImageView(ImageView imageView, boolean recycle) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (recycle && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** Clears every image view under view. */
    public static void recycleBitmapInViewTree(View view, boolean recycle) {
        if (view instanceof ImageView) {
            recycleImageView((ImageView) view, recycle);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleBitmapInViewTree(group.getChildAt(i), recycle);
            }
        }
    }

    /** Clears the image views with the given ids in each visible row of the list. */
    public static void recycleAbsList(AbsListView listView, int[] imageViewIds) {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            for (int id : imageViewIds) {
                View image = row.findViewById(id);
                if (image instanceof ImageView) {
                    recycleImageView((ImageView) image, false);
                }
            }
        }
    }
}
