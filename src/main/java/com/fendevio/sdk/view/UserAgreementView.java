/*
 * Builds a screen that loads the user agreement URL into a WebView, shows a loading dialog while a
 * page loads, and leaves the back action to whoever calls setBackOnclik.
 */
package com.fendevio.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

/**
 * 用户协议
 *
 */
public class UserAgreementView extends BaseView {

    /**
     * Found once in the constructor; all are reached through content_view, which must contain each
     * id.
     */
    private TextView tv_charge_title,tv_back;
    private ImageView iv_ingame;
    private WebView wv_content;
    /**
     * Held for the loading dialog, which is shown from onPageStarted after construction.
     */
    public Context acontext;
    public UserAgreementView(Context activity) {
        acontext = activity;
        inflater=(LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // A null root means no parent layout params are applied; getContentView hands the bare
        // view to the caller.
        content_view=inflater.inflate(MResource.getIdByName(acontext, "layout", "ttw_user_agreement"), null);

        tv_charge_title=content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_charge_title"));
        tv_back=content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_back"));
        iv_ingame=content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_ingame"));
        wv_content=content_view.findViewById(MResource.getIdByName(acontext, "id", "wv_content"));
        tv_charge_title.setText("用户协议");
        // The iv_ingame image is hidden on this screen.
        iv_ingame.setVisibility(View.GONE);

        // Set before loadUrl so that the first load already triggers the dialog callbacks.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try{
                    // An exception from dismissing is printed and swallowed, so page loading goes
                    // on.
                    DialogUtil.dismissDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Skips showDialog when a dialog is already up, so redirects do not open a second
                // one.
                if(DialogUtil.isShowing()){
                }else{
                    DialogUtil.showDialog(acontext, "正在加载...");
                }
            }
        });
        // The URL comes from the UConstants singleton and is requested as soon as the view is
        // built.
        wv_content.loadUrl(UConstants.getInstance().getUserAgreementUrl());
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 设置返回按钮的点击事件
     * @param view
     */
    public void setBackOnclik(View.OnClickListener view) {

        // The listener given here is the only click handling for tv_back.
        tv_back.setOnClickListener(view);
    }
}
