/*
 * Base class for a login platform: subclasses drive the platform's own SDK through the abstract
 * hooks, while this class sends every bridge-server request. Each request starts from form(),
 * which adds appid and cchid, and goes through post(), which prefixes params.sdkUrl and logs the
 * answer. A subclass passes a platform login to loginSuccessCallback, and the accepted reply sets
 * token. Exit and role reports later send that token, which is empty before the first accepted
 * login. pay asks the server for an order first and calls payPlatform only on acceptance.
 */
package com.aldavio.sdk.msdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldavio.sdk.msdk.api.callback.MLoginListener;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.SDKConstant;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.utils.LogUtil;
import com.aldavio.sdk.msdk.utils.app.GameUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One login platform behind the bridge. The bridge's own part is here: it talks to the bridge server
 * (login check and token, orders, role reports, events); the subclass drives the platform's SDK.
 */
public abstract class Platform {
    protected Context context;
    protected InitParams params;
    protected SIMResultListener initListener;
    protected SIMResultListener loginListener;
    protected SIMResultListener switchAccountListener;
    protected SIMResultListener backToLoginListener;
    /** The token the bridge server gave at the last login; sent with role reports and events. */
    protected String token = "";

    /**
     * initPlatform runs inside this constructor, before a subclass's own field initializers and
     * constructor body, so it sees those fields still at their defaults.
     */
    public Platform(Context context, InitParams params, SIMResultListener initListener) {
        this.context = context;
        this.params = params;
        this.initListener = initListener;
        initPlatform();
    }

    /**
     * Called once, from the constructor, with context, params and initListener already set.
     */
    protected abstract void initPlatform();

    protected abstract void loginPlatform(SIMResultListener listener);

    /** data: the bridge server's order (JSON), its id already in mPayInfo's moid. */
    protected abstract void payPlatform(Context context, MPayInfo mPayInfo, String data, SIMResultListener listener);

    public abstract void showWebDialog(String content);

    public abstract void showPersonalDialog(Context context);

    public abstract void setContext(Context context);

    public abstract void enterGameInfo(HashMap<String, String> hashMap);

    /**
     * The context argument is not passed on; only the listener reaches loginPlatform.
     */
    public void login(Context context, SIMResultListener listener) {
        loginPlatform(listener);
    }

    /**
     * Does nothing here, so switchAccount has an effect only when a subclass overrides this.
     */
    public void changeAccount(Context context, SIMResultListener listener) {
    }

    /** What the "SwitchAccounts" broadcast asks: a new login, reported to the switch-account listener. */
    public void switchAccount() {
        changeAccount(context, switchAccountListener);
    }

    /**
     * Sends the platform's login (pdata: JSON with sign, logintime and username) to the bridge server,
     * which checks it with the platform and gives a token.
     */
    protected void loginSuccessCallback(Context context, final String pdata, final SIMResultListener listener,
                                        final MLoginListener mLoginListener) {
        final Map<String, String> form = form();
        try {
            // Missing keys become empty strings through optString; only text that is not a JSON
            // object fails, ending with code -1 before any request.
            JSONObject login = new JSONObject(pdata);
            form.put("sign", login.optString("sign"));
            form.put("logintime", login.optString("logintime"));
            form.put("username", login.optString("username"));
        } catch (Exception e) {
            listener.onFail(-1, "登录数据错误");
            return;
        }
        post(SDKConstant.SDK_LOGIN, form, new GameUtils.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                if (!GameUtils.accepted(reply, listener)) {
                    return;
                }
                JSONObject data = reply.optJSONObject("data");
                // Each accepted login replaces token, which exit and submitRole then send; a reply
                // without a token key leaves it empty.
                token = data.optString("token");
                // Example: data {"token":"t1","userid":"42","username":"u"} gives a bundle with
                // those three values plus this app's appid and cchid from params.
                Bundle bundle = new Bundle();
                bundle.putString(SDKConstant.LOGIN_TOKEN, token);
                bundle.putString(SDKConstant.LOGIN_USERID, data.optString("userid"));
                bundle.putString(SDKConstant.LOGIN_USERNAME, data.optString("username"));
                bundle.putString(SDKConstant.FT_GAME_APPID, params.appid);
                bundle.putString(SDKConstant.FT_GAME_CCHID, params.cchid);
                // Runs before the game's listener, in the same main-thread callback, with the
                // server data as text and the raw pdata.
                mLoginListener.data(data.toString(), pdata);
                listener.onSuccess(bundle);
            }
        });
    }

    /**
     * The bridge server takes the order (only with a token it gave) and gives its own order id, which goes
     * to the platform as the game order id.
     */
    public void pay(final Context context, final MPayInfo mPayInfo, final SIMResultListener listener) {
        Map<String, String> form = form();
        // Gson reads every MPayInfo field by its Java name, so the keys are the field names, null
        // fields are left out by default, and numbers become text: dmoney 6 is sent as "6.0",
        // drlevel 30 as "30".
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(mPayInfo).getAsJsonObject().entrySet()) {
            form.put(e.getKey(), e.getValue().getAsString());
        }
        post(SDKConstant.SDK_PAY, form, new GameUtils.Reply() {
            @Override
            public void onReply(JSONObject reply) {
                if (!GameUtils.accepted(reply, listener)) {
                    return;
                }
                JSONObject data = reply.optJSONObject("data");
                // The server's moid replaces any moid the game set, before the platform sees the
                // order.
                mPayInfo.setMoid(data.optString("moid"));
                payPlatform(context, mPayInfo, data.toString(), listener);
            }
        });
    }

    public void exit(Context context, SIMResultListener listener) {
        Map<String, String> form = form();
        // Sent with the token of the last accepted login, or an empty one before any login; the
        // answer is only logged.
        form.put("token", token);
        form.put("event", SDKConstant.EVENT_EXIT_ENTER);
        post("event", form, null);
    }

    public void createRoleInfo(HashMap<String, String> hashMap) {
        submitRole(SDKConstant.SUBMIT_ACTION_CREATE, hashMap);
    }

    public void upgradeRoleInfo(HashMap<String, String> hashMap) {
        submitRole(SDKConstant.SUBMIT_ACTION_UPGRADE, hashMap);
    }

    public void fixRoleNameInfo(HashMap<String, String> hashMap) {
        submitRole(SDKConstant.SUBMIT_ACTION_UPDATE, hashMap);
    }

    /**
     * Shared by the three role reports, which differ only in action.
     */
    private void submitRole(String action, HashMap<String, String> hashMap) {
        Map<String, String> form = form();
        // Order matters: the game's map may overwrite appid or cchid, but token and action are
        // written last and always win. Example: a map holding action=x is sent with the report's
        // own action.
        form.putAll(hashMap);
        form.put("token", token);
        form.put("action", action);
        post("role", form, null);
    }

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    public void setBackToLoginListener(SIMResultListener listener) {
        backToLoginListener = listener;
    }

    public void setSwitchAccountListener(SIMResultListener listener) {
        switchAccountListener = listener;
    }

    /**
     * Lifecycle hooks default to no-ops, and SIMGameSDK forwards each one here once a platform
     * exists.
     */
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Base of every request form: this app's appid and cchid from params.
     */
    private Map<String, String> form() {
        Map<String, String> form = new HashMap<>();
        form.put(SDKConstant.FT_GAME_APPID, params.appid);
        form.put(SDKConstant.FT_GAME_CCHID, params.cchid);
        return form;
    }

    /**
     * reply may be null for requests whose answer nobody needs; the answer, null when the request
     * failed, is logged either way.
     */
    private void post(final String path, Map<String, String> form, final GameUtils.Reply reply) {
        GameUtils.post(params.sdkUrl + "/" + path, form, new GameUtils.Reply() {
            @Override
            public void onReply(JSONObject answer) {
                LogUtil.w(path + " -> " + answer);
                if (reply != null) {
                    reply.onReply(answer);
                }
            }
        });
    }
}
