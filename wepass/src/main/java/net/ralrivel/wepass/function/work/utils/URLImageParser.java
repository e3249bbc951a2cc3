/*
 * Supplies Html.fromHtml with drawables for image sources and fills them in asynchronously through
 * Universal Image Loader. getDrawable returns an empty URLDrawable at once. When loading finishes,
 * the callback stores the bitmap, sizes the drawable and refreshes the TextView so the image shows
 * at its real size.
 */
package net.ralrivel.wepass.function.work.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class URLImageParser implements Html.ImageGetter {
   TextView mTextView;
   
    public URLImageParser(TextView textView) {
        this.mTextView = textView;
    }
    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();

        
        Log.d("ChapterActivity", source);
         // loadImage returns before the bitmap exists, so the drawable handed back below starts
         // empty and unsized.
         ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
             
             @Override
             public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                 urlDrawable.bitmap = loadedImage;
                 // The bounds are the bitmap's pixel size with no scaling, so a 200x100 image gets
                 // bounds 0,0,200,100.
                 urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                 mTextView.invalidate();
                 // Setting the text again makes the TextView lay its spans out anew with the new
                 // bounds. invalidate alone only redraws with the old sizes.
                 mTextView.setText(mTextView.getText()); 
             }
         });
         
        return urlDrawable;
    }

}
