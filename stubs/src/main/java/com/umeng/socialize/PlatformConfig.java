/*
 * Stand-in for the Umeng share SDK's PlatformConfig: takes the platform keys the app sets. No
 * platform is ever contacted, so they are not kept.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
