/*
 * Stand-in for the Umeng share SDK's UMImage (a share service, not rebuilt): the picture a share
 * carries, by its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
