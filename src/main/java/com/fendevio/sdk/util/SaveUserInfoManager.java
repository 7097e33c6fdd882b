/*
 * Process-wide key/value store for user flags, timestamps, channel and codes, backed by one
 * private SharedPreferences file. getInstance keeps one instance per application context. The
 * typed getters return "", false or 0 when a key was never written. Every write uses apply(),
 * which updates the in-memory values at once and writes to disk in the background.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用 SharedPreferences 保存用户相关的标记、时间和验证码
 */
public class SaveUserInfoManager {
    private static final String SP_NAME = "wancms_user_info";
    private static final String KEY_APP_CHANNEL = "app_channel";
    private static final String KEY_FLOAT_RED = "float_red";
    private static final String KEY_ACTIVITY_RED = "activity_red";
    private static final String KEY_AD_TIME = "ad_time";
    private static final String KEY_AD_TIME_USERNAME = "ad_time_username";
    private static final String KEY_MESSAGE_TIME = "message_time";
    private static final String KEY_AUTH_CODE = "auth_code";

    /**
     * Cached instance, replaced whenever getInstance sees a different application context.
     */
    private static SaveUserInfoManager instance;
    /**
     * Compared by reference in getInstance to detect a new application.
     */
    private final Context appContext;
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SaveUserInfoManager getInstance(Context context) {
        // Any context from the same app resolves to one application context, so every activity
        // maps to the same instance and no activity is held.
        Context appContext = context.getApplicationContext();
        // 同一个应用里只有一个实例；应用换了（测试里每个用例一个新应用）才重新创建
        if (instance == null || instance.appContext != appContext) {
            instance = new SaveUserInfoManager(appContext);
        }
        return instance;
    }

    /** 从未保存过的键返回 "" */
    public String get(String key) {
        return sp.getString(key, "");
    }

    /**
     * Untyped access, used for ad hoc keys such as the generated "imei" in Util.getDeviceData.
     * Reading a key that was stored as boolean or long through get would fail on the type
     * mismatch, so ad hoc keys should hold strings only.
     */
    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * The Context parameters on these accessors are not read. Every value comes from the
     * instance's own preferences.
     */
    public String getAppChannel(Context context) {
        return sp.getString(KEY_APP_CHANNEL, "");
    }

    public void saveAppChannel(Context context, String channel) {
        sp.edit().putString(KEY_APP_CHANNEL, channel).apply();
    }

    public boolean getFloatRed(Context context) {
        return sp.getBoolean(KEY_FLOAT_RED, false);
    }

    public void saveFloatRed(boolean isRed, Context context) {
        sp.edit().putBoolean(KEY_FLOAT_RED, isRed).apply();
    }

    public void saveActivityRed(boolean isRed, Context context) {
        sp.edit().putBoolean(KEY_ACTIVITY_RED, isRed).apply();
    }

    /**
     * Returns 0 when no ad time has been saved yet.
     */
    public long getAdTime(Context context) {
        return sp.getLong(KEY_AD_TIME, 0);
    }

    public String getAdTimeUsername(Context context) {
        return sp.getString(KEY_AD_TIME_USERNAME, "");
    }

    /**
     * Time and username go through one editor, so they are applied together.
     */
    public void saveAdTime(long time, String username, Context context) {
        sp.edit().putLong(KEY_AD_TIME, time).putString(KEY_AD_TIME_USERNAME, username).apply();
    }

    public String getMessageTime(Context context) {
        return sp.getString(KEY_MESSAGE_TIME, "");
    }

    public void saveMessageTime(String time, Context context) {
        sp.edit().putString(KEY_MESSAGE_TIME, time).apply();
    }

    public String getAuthCode(Context context) {
        return sp.getString(KEY_AUTH_CODE, "");
    }

    public void saveAuthCode(String authCode, Context context) {
        sp.edit().putString(KEY_AUTH_CODE, authCode).apply();
    }
}
