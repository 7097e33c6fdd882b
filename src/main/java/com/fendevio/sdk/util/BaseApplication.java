/*
 * Application subclass that keeps third-party login state in static fields shared across the
 * process; nothing in this class sets or clears them.
 */
package com.fendevio.sdk.util;

import android.app.Application;

/**
 * 第三方（QQ、微信）登录的状态
 */
public class BaseApplication extends Application {
    public static String openid;
    public static String access_token;
    public static int expires_in;
    public static String unionid;
    public static String nickname;
    public static String headimgurl;
    /** "qq" 或 "weixin" */
    public static String loginType;
}
