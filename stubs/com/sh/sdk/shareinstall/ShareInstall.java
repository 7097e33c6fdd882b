// Stand-in for the ShareInstall SDK (not served by any registry). It answers from the launching
// intent: a "channel" parameter in its data URI gives {"channel": ...}; none gives {}.
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void getInfo(Intent intent, AppGetInfoListener listener) {
        JSONObject info = new JSONObject();
        Uri data = intent == null ? null : intent.getData();
        String channel = data == null || data.isOpaque() ? null : data.getQueryParameter("channel");
        if (channel != null && !channel.isEmpty()) {
            try {
                info.put("channel", channel);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onGetInfoFinish(info.toString());
    }
}
