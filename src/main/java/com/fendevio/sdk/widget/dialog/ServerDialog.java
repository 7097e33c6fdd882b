/*
 * Dialog fragment that loads the page named by its "url" argument into a WebView with JavaScript
 * enabled. A close view dismisses the dialog.
 */
package com.fendevio.sdk.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevio.sdk.util.MResource;

/**
 * 客服页面弹窗；参数 url 是客服页面的地址
 */
public class ServerDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wancms_server_dialog"), container, false);
        WebView wv_server = view.findViewById(MResource.getIdByName(getActivity(), "id", "wv_server"));
        wv_server.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        wv_server.setWebViewClient(new WebViewClient());
        // The "url" argument must be supplied before showing. Without arguments, getArguments() is
        // null and this line throws.
        wv_server.loadUrl(getArguments().getString("url"));
        view.findViewById(MResource.getIdByName(getActivity(), "id", "tv_server_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
