// Stand-in for the QQ Open SDK (not served by any registry). The user-info request needs QQ's
// server, which is not to be had here: without a valid session it reports an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError("not signed in"));
        } else {
            listener.onError(new UiError("QQ server not available"));
        }
    }
}
