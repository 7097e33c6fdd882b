// Stand-in for the QQ Open SDK (not served by any registry). No QQ app is on this machine, so no
// sign-in completes by itself: a result reaches the listener only when an Intent carries one.
package com.tencent.tauth;

import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** Extra under which a sign-in result (JSON text) travels back in the activity result. */
    public static final String KEY_RESPONSE = "key_response";

    private final QQToken token = new QQToken();

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
        }
        return true;
    }
}
