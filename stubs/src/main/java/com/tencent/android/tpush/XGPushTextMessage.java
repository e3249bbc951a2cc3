/*
 * Stand-in for the XG push SDK's pass-through text message. The app reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

    XGPushTextMessage() {
    }
}
