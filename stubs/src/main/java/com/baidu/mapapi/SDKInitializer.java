/*
 * Stand-in for the Baidu map SDK's initializer: the stand-in location device needs no setup.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
