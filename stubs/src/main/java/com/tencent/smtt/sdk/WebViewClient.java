/*
 * Stand-in for the X5 browser engine's WebViewClient, used through the stand-in WebView over
 * android.webkit.WebView. By default the WebView loads every URL itself.
 */
package com.tencent.smtt.sdk;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
