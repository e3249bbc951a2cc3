/*
 * Reports whether the device has a usable mobile or Wi-Fi connection by asking
 * ConnectivityManager. Each check first requires that an active network exists and is available
 * and connected. It then requires the network info for its own type to be available and connected
 * too. checkNetworkStatus ORs the two checks. The methods are static and keep no state beyond a
 * log tag, and any exception inside a check is logged and reported as false.
 */
package com.bokecc.live.widget.media.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态判断工具类
 */
public class NetWorkUtils {
    private static String TAG = "NetWorkUtils";

    /**
     * 检查网络是否连接
     *
     * @param context 上下文
     * @return 当wifi和无线网络任意一种连接,都返回为true
     */
    public static boolean checkNetworkStatus(Context context) {
        // Short-circuits, so Wi-Fi is queried only when the mobile check returns false; an active
        // connection of any other type, such as Ethernet, makes both checks false.
        return checkMobileNetWork(context) || checkWifiNetWork(context);
    }

    /**
     * 检查无线网络是否连接
     *
     * @param context 上下文
     * @return 当无线网络连接正常时,返回true,否则返回false
     */
    public static boolean checkMobileNetWork(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Because of this active-network check, a connected mobile interface still yields
            // false when the system reports no active, connected network.
            NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
            NetworkInfo mobileNetworkInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mNetworkInfo == null || !mNetworkInfo.isAvailable()
                    || !mNetworkInfo.isConnected()) {
                // 当前网络不可用
                return false;
            } else {
                // 当前网络可用
                return (mobileNetworkInfo != null
                        && mobileNetworkInfo.isAvailable() && mobileNetworkInfo
                        .isConnected());
            }
        } catch (Exception e) {
            // An exception, for example from a context that cannot supply the connectivity service
            // or from a failing system call, becomes false instead of propagating to the caller.
            Log.e(TAG, "检查无线网络异常", e);
            return false;
        }
    }

    /**
     * 检查wifi网络是否连接
     *
     * @param context 上下文
     * @return 当wifi网络连接正常时,返回true,否则返回false
     */
    public static boolean checkWifiNetWork(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
            NetworkInfo wifiNetworkInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetworkInfo == null || !mNetworkInfo.isAvailable()
                    || !mNetworkInfo.isConnected()) {
                // 当前网络不可用
                return false;
            } else {
                // 当前网络可用
                return (wifiNetworkInfo != null
                        && wifiNetworkInfo.isAvailable() && wifiNetworkInfo
                        .isConnected());
            }
        } catch (Exception e) {
            // Mirrors the mobile check: a failure is logged and treated as not connected.
            Log.e(TAG, "检查wifi网络异常", e);
            return false;
        }
    }

}
