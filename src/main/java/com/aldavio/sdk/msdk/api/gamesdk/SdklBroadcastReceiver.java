package com.aldavio.sdk.msdk.api.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldavio.sdk.msdk.SIMGameSDK;
import com.aldavio.sdk.msdk.utils.LogUtil;

/**
 * "SwitchAccounts" (the float page's logout and a -777 real-name reply): the login screen opens again and
 * its login goes to the game's switch-account listener.
 */
public class SdklBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.w("SwitchAccounts: " + intent.getStringExtra("msg"));
        SIMGameSDK.getInstance().switchAccount();
    }
}
