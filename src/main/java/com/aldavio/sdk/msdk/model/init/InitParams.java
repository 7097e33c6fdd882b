package com.aldavio.sdk.msdk.model.init;

/**
 * What the game gave initSDK and its config holds: the app's id, key and channel, and the bridge server's
 * address.
 */
public class InitParams {
    public String appid;
    public String appkey;
    public String cchid;
    public String sdkUrl;
}
