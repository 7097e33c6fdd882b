/*
 * Web page activity: it reads a title and an address from the starting intent, shows the title in
 * its header and loads the address into a JavaScript-enabled WebView; tapping the back text closes
 * it.
 */
package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 通用网页页面：标题取 title_general_purpose，地址取 url
 */
public class FloatWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(this, "layout", "wancms_float_web"));
        TextView title = findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        TextView back = findViewById(MResource.getIdByName(this, "id", "tv_back"));
        WebView webView = findViewById(MResource.getIdByName(this, "id", "wv_content"));
        title.setText(getIntent().getStringExtra("title_general_purpose"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank; a missing title shows as empty text.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
