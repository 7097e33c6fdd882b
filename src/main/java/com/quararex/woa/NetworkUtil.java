/*
 * Reads the active network from ConnectivityManager to name its type or say whether one is
 * available. A missing service or no active network counts as none: getNetworkType gives "" and
 * isNetworkAvailable gives false.
 */
package com.quararex.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 当前连接的网络类型："WIFI"、"MOBILE"或"OTHER"，没有连接时为""
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A network that is available but still connecting also gives "", unlike
		// isNetworkAvailable, which checks only availability.
		if (info == null || !info.isConnected()) {
			return "";
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_MOBILE:
			return "MOBILE";
		default:
			// Any other connected type, such as ethernet, is reported as "OTHER".
			return "OTHER";
		}
	}

	/**
	 * 有可用的网络（可能还没连接上）
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
