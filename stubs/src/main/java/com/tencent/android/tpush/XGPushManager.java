/*
 * Stand-in for the XG push service's manager (a push service is not rebuilt): it registers
 * nothing and delivers nothing by itself. An activity started from a notification click gets the
 * click back from its intent, given as XGPushBaseReceiver describes ("event" = "clicked").
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {

    /**
     * Returns the click that started the activity, or null when it was not started from a
     * notification.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !XGPushBaseReceiver.EVENT_CLICKED.equals(intent.getStringExtra(XGPushBaseReceiver.EXTRA_EVENT))) {
            return null;
        }
        return XGPushBaseReceiver.clickedResult(intent);
    }

    public static void onActivityStoped(Activity activity) {
    }
}
