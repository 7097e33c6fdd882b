// Stand-in for the WeChat SDK (not served by any registry). It asks the package manager for the
// WeChat app, which is not installed on this machine, so isWXAppInstalled answers false and no
// request is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return registeredAppId != null && isWXAppInstalled();
            }
        };
    }
}
