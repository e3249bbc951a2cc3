/*
 * Answers whether the device has a usable connection by asking the system ConnectivityManager
 * about the active network and about the mobile and Wi-Fi network types. Each type check catches
 * any exception, logs it and reports false.
 */
package net.ralrivel.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 检查网络工具类
 *
 */
public class NetWorkUtils {
	private static String TAG = "NetWorkUtils";
	
	/**
	 * 检查判断
	 */
	public static boolean checkNetworkStatus(Context context) {
		// True when either the mobile or the Wi-Fi check passes. Because || short-circuits, the
		// Wi-Fi lookup runs only when the mobile check is false.
		return (checkMobileNetWork(context) || checkWifiNetWork(context));
	}
	
	/**
	 * 检查3G(4G)网络状态是否可用
	 */
	public static boolean checkMobileNetWork(Context context){
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// The active network and the mobile-type network must both be present, available and
			// connected. A null from either lookup yields false rather than an exception.
			NetworkInfo mMobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			//mobile 3G Data Network
			return mNetworkInfo != null && mNetworkInfo.isAvailable() && mNetworkInfo.isConnected() 
					&& mMobNetInfo != null
					&& mMobNetInfo.isAvailable()
					&& mMobNetInfo.isConnected();
		} catch (Exception e) {
			Log.e(TAG, "检查无线网络异常", e);
		}
		return false;
	}
	/**
	 * 检查wifi网络状态是否可用
	 */
	public static boolean checkWifiNetWork(Context context) {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// The same rule as the mobile check, applied to the Wi-Fi network type.
			NetworkInfo mWifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return (mNetworkInfo != null
					&& mNetworkInfo.isAvailable()
					&& mNetworkInfo.isConnected())
					&& mWifiNetworkInfo != null
					&& mWifiNetworkInfo.isAvailable()
					&& mWifiNetworkInfo.isConnected();
		} catch (Exception e) {
			Log.e(TAG, "检查wifi网络异常", e);
		}
		return false;
	}
	
}
