/*
 * Gives the default image bounds for HTML image loading from the screen's pixel size, read again
 * from the stored Context on each call.
 */
package net.ralrivel.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 全局共用的HTML图片加载器：即URLImageParser，可用Application的Context创建，默认图片范围按屏幕尺寸计算
 */
public class ImgGetter extends URLImageParser {

    private final Context mContext;

    public ImgGetter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 与URLImageParser相同：保留长边，短边取长边的3/4
     */
    @Override
    public Rect getDefaultImageBounds() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width >= height) {
            height = width * 3 / 4;
        } else {
            // Example: a 1080x1920 portrait screen keeps height 1920 and gets width 1920*3/4 =
            // 1440.
            width = height * 3 / 4;
        }
        return new Rect(0, 0, width, height);
    }
}
