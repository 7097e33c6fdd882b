/*
 * Reads the app's version from PackageManager and its WOA_* settings from the application
 * meta-data, and keeps the area id, account and user name in static fields. Every config getter
 * goes through getConfig, which also refreshes areaId, so getAreaId returns "" until some config
 * getter has run. A missing package, absent meta-data or a missing key all give "" for config
 * values instead of null.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息。appid等配置取自游戏AndroidManifest.xml中application下的meta-data：
 * WOA_APPID、WOA_PRODUCTID、WOA_CHANNELID、WOA_AREAID和WOA_HOST（登录和上报服务器的地址，如 http://host:port）
 */
public class AppInfo {

	private static String areaId = "";
	private static String account = "";
	private static String userName = "";

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found gives version code 0.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppId(Context context) {
		return getConfig(context, "WOA_APPID");
	}

	public static String getProductId(Context context) {
		return getConfig(context, "WOA_PRODUCTID");
	}

	public static String getChannelId(Context context) {
		return getConfig(context, "WOA_CHANNELID");
	}

	public static String getHost(Context context) {
		return getConfig(context, "WOA_HOST");
	}

	/**
	 * 区号：每次读取配置时更新
	 */
	public static String getAreaId() {
		return areaId;
	}

	public static String getAccount() {
		return account;
	}

	public static void setAccount(String account) {
		AppInfo.account = account;
	}

	public static void setUserName(String userName) {
		AppInfo.userName = userName;
	}

	private static String getConfig(Context context, String key) {
		// metaData stays null when the lookup throws, and the application info can also carry no
		// meta-data at all.
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.errorWithThrowable("AppInfo", "读取配置发生异常：", e);
		}
		if (metaData == null) {
			// An empty bundle lets the lookups below run unchanged and return "" for every key.
			metaData = new Bundle();
		}
		// Side effect of every config read: the area id is re-read here, so changes in the
		// meta-data show up on the next getter call.
		areaId = valueOf(metaData.get("WOA_AREAID"));
		return valueOf(metaData.get(key));
	}

	private static String valueOf(Object value) {
		// Non-string meta-data, such as a manifest value parsed as the integer 5, becomes "5";
		// null becomes "".
		return value == null ? "" : String.valueOf(value);
	}
}
