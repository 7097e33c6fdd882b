// Stand-in for the QQ Open SDK (not served by any registry): the token a sign-in leaves.
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private String expiresIn;
    private String openId;

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
