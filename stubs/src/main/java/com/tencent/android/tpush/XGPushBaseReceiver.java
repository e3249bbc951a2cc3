/*
 * Stand-in for the XG push SDK's receiver base class: a real BroadcastReceiver. The push service
 * itself is not rebuilt, so a message comes only from a broadcast that a test or run sends to the
 * app's receiver. Its extras: "event" names the callback ("shown", "clicked", "text", "register",
 * "unregister", "setTag", "deleteTag"); "customContent" and "actionType" (long) fill the shown and
 * clicked results; "errorCode" (int) and "tagName" fill the other results.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    static final String EXTRA_EVENT = "event";
    static final String EVENT_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        int errorCode = intent.getIntExtra("errorCode", 0);
        String tagName = intent.getStringExtra("tagName");
        if ("shown".equals(event)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent.getStringExtra("customContent")));
        } else if (EVENT_CLICKED.equals(event)) {
            onNotifactionClickedResult(context, clickedResult(intent));
        } else if ("text".equals(event)) {
            onTextMessage(context, new XGPushTextMessage());
        } else if ("register".equals(event)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult());
        } else if ("unregister".equals(event)) {
            onUnregisterResult(context, errorCode);
        } else if ("setTag".equals(event)) {
            onSetTagResult(context, errorCode, tagName);
        } else if ("deleteTag".equals(event)) {
            onDeleteTagResult(context, errorCode, tagName);
        }
    }

    static XGPushClickedResult clickedResult(Intent intent) {
        return new XGPushClickedResult(intent.getStringExtra("customContent"), intent.getLongExtra("actionType", 0L));
    }

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
