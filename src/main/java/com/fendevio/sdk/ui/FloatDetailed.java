/*
 * Float ball detail activity that builds a header view and a web view over its layout and loads
 * one address into the web view. The address comes from the intent's url extra, or else from the
 * user center address in the login settings; with neither, nothing is loaded. The web view is
 * destroyed before the activity's own teardown.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.main.MainHeadView;
import com.fendevio.sdk.view.main.MainWebView;

/**
 * 悬浮球详情页：头部信息加网页
 */
public class FloatDetailed extends FragmentActivity {
    /**
     * Both are created in onCreate after setContentView, so they are null before it.
     */
    public MainWebView mainWebView;
    public MainHeadView mainHeadView;

    /**
     * Starts this page from any activity; a null or empty url falls back to the user center
     * address.
     */
    public static void jumpFloatDetailed(Activity activity, String url) {
        Intent intent = new Intent(activity, FloatDetailed.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_float_detailed"));
        mainWebView = new MainWebView(this);
        mainHeadView = new MainHeadView(this);
        // 指定了地址就打开它，否则打开个人中心
        String url = getIntent().getStringExtra("url");
        // MAIN_URL may be null, so it is checked before use; its user center address may itself be
        // empty, which the next check catches.
        if (TextUtils.isEmpty(url) && LoginMsgConfig.MAIN_URL != null) {
            url = LoginMsgConfig.MAIN_URL.getUser_center_url();
        }
        if (!TextUtils.isEmpty(url)) {
            mainWebView.setWebUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // mainWebView is always set in onCreate, so no null check is made here.
        mainWebView.destroy();
        super.onDestroy();
    }
}
