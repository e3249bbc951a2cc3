/*
 * Turns a dp value into pixels for a context by handing it to AndroidUtils.dip2px.
 */
package net.ralrivel.wepass.function.study.fragment.contral;

import android.content.Context;

import net.ralrivel.lib.utils.AndroidUtils;

/**
 * dp与px的换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return AndroidUtils.dip2px(context, dpValue);
    }
}
