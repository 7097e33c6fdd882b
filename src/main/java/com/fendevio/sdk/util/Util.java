/*
 * Static helpers for device data, installed/running-app checks, emulator name checks, click
 * throttling and reading SDK settings from manifest meta-data. getDeviceData falls back to a
 * generated id stored in SaveUserInfoManager. getGameAndAppId fills static fields in
 * WancmsSDKAppService and UConstants.domains, and those keep their defaults until it runs.
 */
package com.fendevio.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.DeviceMsg;

import java.util.List;
import java.util.UUID;

public class Util {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * A single static timestamp, so one throttle is shared by every caller of isFastClick.
     */
    private static long lastClickTime;

    /**
     * 设备信息
     *
     * @param type 1 手机状态和存储均未被拒绝 2 仅拒绝读取手机状态 3 手机状态和存储都被拒绝 4 仅拒绝存储卡权限
     */
    public static DeviceMsg getDeviceData(Context context, int type) {
        DeviceMsg dm = new DeviceMsg();
        String imei = "";
        // ANDROID_ID is read only for types 1 and 4. Types 2, 3 and any other value go straight to
        // the generated id.
        if (type == 1 || type == 4) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(imei)) {
            // 没有设备标识时用本应用生成并保存的标识
            SaveUserInfoManager sm = SaveUserInfoManager.getInstance(context);
            // The generated id is saved under "imei" and reused, so later calls return the same
            // value while the app's preferences exist.
            imei = sm.get("imei");
            if (imei.equals("")) {
                // A random UUID with the dashes removed: 32 hex characters.
                imei = UUID.randomUUID().toString().replace("-", "");
                sm.save("imei", imei);
            }
        }
        dm.imeil = imei;
        dm.dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        dm.devicename = Build.MODEL;
        dm.deviceinfo = Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no connectivity service or no active network, net_type is left as "".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        dm.net_type = info == null ? "" : info.getTypeName();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null results become "", so ProvidersName is never null.
        String providers = tm == null ? null : tm.getSimOperatorName();
        dm.ProvidersName = providers == null ? "" : providers;
        return dm;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0, because only existence matters. A missing package throws
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches only processes whose name equals packageName exactly. A null list gives false.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 夜神模拟器检测 */
    public static boolean isNox(Context context) {
        // Lower-cased, so "nox" in any case within manufacturer, brand, model or product counts.
        String s = (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL + " " + Build.PRODUCT).toLowerCase();
        boolean nox = s.contains("nox");
        Logger.msg("isNox:" + nox);
        return nox;
    }

    /** 距上次允许的点击超过 1 秒时返回 true（允许点击） */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // After an allowed click at t=0, a click at 500 ms returns false and leaves lastClickTime
        // alone. A click at 1200 ms returns true and becomes the new reference. The first call
        // passes because lastClickTime starts at 0.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * 从 AndroidManifest.xml 的 meta-data 读取游戏 id、应用 id、渠道、横竖屏和服务器地址
     */
    public static void getGameAndAppId(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // With no meta-data at all, every target field keeps its previous value.
            if (bundle == null) {
                return;
            }
            // aapt 把纯数字的值存成整数，统一转成字符串
            if (bundle.containsKey("WANCMS_GAMEID")) {
                // For example, an integer 1001 becomes "1001". Keys that are absent leave their
                // field unchanged.
                WancmsSDKAppService.gameid = String.valueOf(bundle.get("WANCMS_GAMEID"));
            }
            if (bundle.containsKey("WANCMS_APPID")) {
                WancmsSDKAppService.appid = String.valueOf(bundle.get("WANCMS_APPID"));
            }
            if (bundle.containsKey("WANCMS_AGENT")) {
                WancmsSDKAppService.agentid = String.valueOf(bundle.get("WANCMS_AGENT"));
            }
            if (bundle.containsKey("WANCMS_DIRECTION")) {
                WancmsSDKAppService.direction = String.valueOf(bundle.get("WANCMS_DIRECTION"));
            }
            if (bundle.containsKey("WANCMS_DOMAIN")) {
                // Stored as written. UConstants builds URLs as domains plus a path starting with
                // "/", so the manifest value should not end with a slash.
                UConstants.domains = String.valueOf(bundle.get("WANCMS_DOMAIN"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Failure is only logged, and all fields keep their prior values.
            e.printStackTrace();
        }
    }
}
