package com.aldavio.sdk.msdk.api.callback;

/**
 * Gets the bridge server's login data (JSON) and the platform's user info once a login is accepted.
 */
public interface MLoginListener {
    void data(String data, String uinfo);
}
