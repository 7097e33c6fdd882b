/*
 * Reads device facts for other code: the CPU name from the kernel's cpuinfo file, the active
 * network type and whether a network is connected, the screen orientation as a code, and the last
 * known location. Every method is static and independent of the others. Most catch all exceptions
 * and fall back to a default such as null, "Unknown" or -1, while isNetworkConnected lets
 * exceptions reach the caller. The only shared state is the orientation lookup table, filled once
 * when the class loads.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

// 物理设备相关信息，只提供数据，不增加任何逻辑
public class DeviceInfo {

	/**
	 * Maps the string form of a Configuration orientation constant to the code string that
	 * getOrientation parses and returns.
	 */
	private static HashMap orientationMap = new HashMap();

	/**
	 * Returns the text after the first colon on the first line of /proc/cpuinfo, trimmed, so a
	 * line "Processor : ARMv7" gives "ARMv7". Returns null when the file can't be read or the line
	 * has no colon.
	 */
	public static String getCpuInfo() {
		String cpuinfo = new String();
		FileReader fr = null;
		BufferedReader localBufferedReader = null;
		String result = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			if (fr != null) {
				localBufferedReader = new BufferedReader(fr, 1024);
			}
			cpuinfo += localBufferedReader.readLine();
			localBufferedReader.close();
			fr.close();
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(cpuinfo)) {
			String[] splits = cpuinfo.split(":");
			if (splits.length >= 2) {
				result = splits[1].trim();
			}
		}
		return result;
	}

	/**
	 * Needs ACCESS_NETWORK_STATE. Without it, on any exception, or when neither Wi-Fi nor mobile
	 * is connected, the result stays "Unknown".
	 */
	public static String getNetworkType(Context context) {
		String result = "Unknown";
		try {
			if (PackageManager.PERMISSION_GRANTED != context
					.getPackageManager().checkPermission(
							"android.permission.ACCESS_NETWORK_STATE",
							context.getPackageName()))
				return result;

			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn == null)
				result = Constants.NO_NETWORK_TYPE;
			else if (conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState() == NetworkInfo.State.CONNECTED) {
				result = "Wi-Fi";
			} else if (conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState() == NetworkInfo.State.CONNECTED) {
				result = "2G/3G";
			}
		} catch (Exception e) {

		}

		return result;
	}

	static {
		// Each key is put twice and the later put wins, so landscape ends up as "3" and portrait
		// as "2".
		orientationMap.put(String.valueOf(Configuration.ORIENTATION_LANDSCAPE), "0");
		orientationMap.put(String.valueOf(Configuration.ORIENTATION_PORTRAIT), "1");
		orientationMap.put(String.valueOf(Configuration.ORIENTATION_PORTRAIT), "2");
		orientationMap.put(String.valueOf(Configuration.ORIENTATION_LANDSCAPE), "3");
	}

	/**
	 * Returns the code for the current orientation, 2 for portrait and 3 for landscape. Any
	 * orientation not in the table, or an exception, gives -1.
	 */
	public static int getOrientation(Context context) {
		int orientation = -1;
		try {
			Configuration config = context.getResources().getConfiguration();
			if (orientationMap.containsKey(String
					.valueOf(config.orientation))) {
				orientation = Integer
						.parseInt((String) orientationMap.get(String
								.valueOf(config.orientation)));
			}
		} catch (Exception e) {
		}
		return orientation;
	}

	// 分别得到gps最佳方式和最新位置
	public static Location getLastKnownLocation(Context context) {
		// Picks the best enabled provider for fine accuracy at low power and returns its cached
		// fix without requesting a new one. The result is null if there is none or if any step
		// throws.
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			String provider = locationManager.getBestProvider(criteria, true);

			location = locationManager.getLastKnownLocation(provider);
			// Turning off the GPS test provider is attempted in its own try, so a failure there
			// doesn't discard the location already read.
			try {
				// 关闭 gps 测试提供者
				locationManager.setTestProviderEnabled(
						LocationManager.GPS_PROVIDER, false);
			} catch (Exception e2) {

			}
		} catch (Exception e) {
		}
		return location;
	}

	/**
	 * Unlike getNetworkType there is no try/catch and no permission check, so exceptions reach the
	 * caller. A network type the device lacks counts as not connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
				result = true;
			} else if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
				result = true;
			}
		}
		return result;
	}

}
