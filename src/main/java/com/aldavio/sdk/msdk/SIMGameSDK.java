/*
 * Game-facing singleton that starts one platform and then forwards calls to it. initSDK reads the
 * asset config and posts appid, appkey and cchid to the bridge server's init path. Only once the
 * reply is accepted does it build the SuBa platform and hand it any switch-account and
 * back-to-login listeners stored so far. Until then platform is null: lifecycle calls and role
 * reports do nothing, pay fails with -1 and exit succeeds at once, while login and changeAccount
 * expect the platform to exist.
 */
package com.aldavio.sdk.msdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldavio.sdk.msdk.api.Platform;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.api.gamesdk.SuBa;
import com.aldavio.sdk.msdk.model.SDKConstant;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.module.init.GetGameConfig;
import com.aldavio.sdk.msdk.utils.LogUtil;
import com.aldavio.sdk.msdk.utils.app.GameUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge the game calls. initSDK reads the game's config, has the bridge server accept the app and then
 * starts the platform (SuBa); every other call goes to that platform.
 */
public class SIMGameSDK {
    /**
     * Created lazily on the first getInstance call; the synchronized getter keeps two threads from
     * each making one.
     */
    private static SIMGameSDK instance;
    /**
     * The bridge server's address: initSDK takes it from the game config when it is not set yet (a test
     * sets it to its own stand-in first).
     */
    public static String sdkUrl;
    /**
     * Null before the first initSDK; when a later read fails, the assignment never happens and the
     * earlier config stays.
     */
    private GetGameConfig gameConfig;
    /**
     * Set only after the server accepts init; each forwarding method below reads it.
     */
    private Platform platform;
    /**
     * Kept here so a listener set before the platform exists still reaches it when initSDK creates
     * the platform.
     */
    private SIMResultListener switchAccountListener;
    private SIMResultListener backToLoginListener;

    public static synchronized SIMGameSDK getInstance() {
        if (instance == null) {
            instance = new SIMGameSDK();
        }
        return instance;
    }

    public void initSDK(final Activity activity, String appkey, final SIMResultListener listener) {
        try {
            // Any failure here, such as a missing asset or bad XML, ends init with code -1 before
            // any request is sent.
            gameConfig = GetGameConfig.read(activity);
        } catch (Exception e) {
            LogUtil.w("读取游戏配置失败: " + e);
            listener.onFail(-1, "读取游戏配置失败");
            return;
        }
        // An address set by an earlier init stays, so a second initSDK call does not re-read it
        // from config.
        if (TextUtils.isEmpty(sdkUrl)) {
            sdkUrl = gameConfig.getSdkUrl();
        }
        // params keeps what the platform needs later, while the form sends the same appid and
        // cchid plus the appkey to the server.
        final InitParams params = new InitParams();
        params.appid = gameConfig.getAppid();
        params.cchid = gameConfig.getCchid();
        params.appkey = appkey;
        params.sdkUrl = sdkUrl;
        Map<String, String> form = new HashMap<>();
        form.put(SDKConstant.FT_GAME_APPID, params.appid);
        form.put(SDKConstant.FT_GAME_APPKEY, appkey);
        form.put(SDKConstant.FT_GAME_CCHID, params.cchid);
        // The request runs in the background and initSDK returns before the server answers, so
        // calls made right after it still find platform null.
        GameUtils.post(sdkUrl + "/" + SDKConstant.SDK_INIT, form, new GameUtils.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                if (!GameUtils.accepted(reply, listener)) {
                    return;
                }
                // listener becomes the platform's init listener; nothing in this method reports
                // success itself.
                platform = new SuBa(activity, params, listener);
                // Passes the listeners stored before init, which are null if the game never set
                // them.
                platform.setSwitchAccountListener(switchAccountListener);
                platform.setBackToLoginListener(backToLoginListener);
            }
        });
    }

    /**
     * Stores the listener for a platform created later, and forwards it at once when one already
     * exists.
     */
    public void setSwitchAccountListener(SIMResultListener listener) {
        switchAccountListener = listener;
        if (platform != null) {
            platform.setSwitchAccountListener(listener);
        }
    }

    public void setBackToLoginListener(SIMResultListener listener) {
        backToLoginListener = listener;
        if (platform != null) {
            platform.setBackToLoginListener(listener);
        }
    }

    /** The "SwitchAccounts" broadcast's part (SdklBroadcastReceiver). */
    public void switchAccount() {
        if (platform != null) {
            platform.switchAccount();
        }
    }

    /**
     * Needs the platform, so it belongs only after an initSDK whose server reply was accepted.
     */
    public void login(Activity activity, SIMResultListener listener) {
        platform.login(activity, listener);
    }

    /**
     * Same precondition as login.
     */
    public void changeAccount(Activity activity, SIMResultListener listener) {
        platform.changeAccount(activity, listener);
    }

    /**
     * Before init completes, the order is refused with code -1 and never reaches the server.
     */
    public void pay(Activity activity, MPayInfo info, SIMResultListener listener) {
        if (platform == null) {
            listener.onFail(-1, "初始化未完成");
            return;
        }
        platform.pay(activity, info, listener);
    }

    /** Without a platform there is no sign-out dialog to show: the game may end at once. */
    public void exit(Activity activity, SIMResultListener listener) {
        if (platform == null) {
            listener.onSuccess(new Bundle());
            return;
        }
        platform.exit(activity, listener);
    }

    /**
     * Role reports made before init are dropped, with no callback.
     */
    public void createRoleInfo(HashMap<String, String> hashMap) {
        if (platform != null) {
            platform.createRoleInfo(hashMap);
        }
    }

    public void enterGameInfo(HashMap<String, String> hashMap) {
        if (platform != null) {
            platform.enterGameInfo(hashMap);
        }
    }

    public void upgradeRoleInfo(HashMap<String, String> hashMap) {
        if (platform != null) {
            platform.upgradeRoleInfo(hashMap);
        }
    }

    public void fixRoleNameInfo(HashMap<String, String> hashMap) {
        if (platform != null) {
            platform.fixRoleNameInfo(hashMap);
        }
    }

    /**
     * Null until initSDK has read the config once.
     */
    public GetGameConfig getGameConfig() {
        return gameConfig;
    }

    /**
     * Lifecycle calls are forwarded only when a platform exists; before init they are dropped, not
     * queued.
     */
    public void onStart() {
        if (platform != null) {
            platform.onStart();
        }
    }

    public void onRestart() {
        if (platform != null) {
            platform.onRestart();
        }
    }

    public void onResume() {
        if (platform != null) {
            platform.onResume();
        }
    }

    public void onPause() {
        if (platform != null) {
            platform.onPause();
        }
    }

    public void onStop() {
        if (platform != null) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
