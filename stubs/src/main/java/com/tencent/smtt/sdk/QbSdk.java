/*
 * Stand-in for the X5 browser engine's setup (a browser engine is not rebuilt): there is no X5
 * core, so initialisation reports at once that the platform's own WebView is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {

        void onCoreInitFinished();

        /**
         * @param isX5Core false: the X5 core did not load and the system WebView is used
         */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
