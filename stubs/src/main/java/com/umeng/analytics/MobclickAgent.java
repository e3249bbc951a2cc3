/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: a plain stand-in that only logs the
 * events, page sessions and sign-ins the app reports, and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "profile sign-in " + userId);
    }
}
