/*
 * Stand-in for the live-class SDK's HTTP helper: only its log level, which the app raises. The
 * stand-in SDK makes no requests.
 */
package com.bokecc.sdk.mobile.live.util;

public class HttpUtil {

    public enum HttpLogLevel {
        NONE, DETAIL
    }

    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.NONE;
}
