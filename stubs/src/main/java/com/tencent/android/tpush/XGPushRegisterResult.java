/*
 * Stand-in for the XG push SDK's registration result. The app reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    XGPushRegisterResult() {
    }
}
