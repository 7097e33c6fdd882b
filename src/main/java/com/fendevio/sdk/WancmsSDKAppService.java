/*
 * Started service whose static fields hold the SDK's process-wide state, readable anywhere without
 * a service instance. startService starts it. A start intent whose "login_success" extra equals
 * "login_success" marks the current userinfo as logged in; without a userinfo it changes nothing.
 * It cannot be bound, and the statics last only as long as the process.
 */
package com.fendevio.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fendevio.sdk.domain.DeviceMsg;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.Logger;

/**
 * SDK 后台服务，同时保存 SDK 的全局状态
 */
public class WancmsSDKAppService extends Service {
    public static String gameid;
    public static String appid;
    public static String agentid;
    public static String appChannel;
    public static String appChannelParameter;
    /** "1" 横屏, "2" 竖屏 */
    public static String direction;
    public static String serverid;
    public static DeviceMsg dm;
    /**
     * Set to true only by onStartCommand; nothing in this class sets it back to false.
     */
    public static boolean isLogin = false;
    public static boolean isopenfloat = false;
    public static boolean noclosefloat = false;
    /** 接收短信权限被拒绝时为 false */
    public static boolean sms_flag = true;
    public static WancmsUserInfo userinfo;

    public static void startService(Context context) {
        Intent intent = new Intent(context, WancmsSDKAppService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 游客登录成功后通知服务：当前 userinfo 即已登录的账号
        if (intent != null && "login_success".equals(intent.getStringExtra("login_success")) && userinfo != null) {
            Logger.msg("登录成功：" + userinfo.username);
            isLogin = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
