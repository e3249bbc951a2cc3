/*
 * Stand-in for the Umeng share SDK's platform names: the one platform the app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ
}
