/*
 * Untitled dialog that asks the user to confirm leaving the game. The caller passes an
 * OnQuitAppListener. Either button dismisses the dialog, and only the confirm button then calls
 * quitApp.
 */
package com.fendevio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fendevio.sdk.util.MResource;

/**
 * 退出游戏提示
 */
public class SignOutDialog extends Dialog implements View.OnClickListener {

    public interface OnQuitAppListener {
        void quitApp();
    }

    private final OnQuitAppListener listener;
    private View btn_sign_out_confirm, btn_sign_out_cancel;

    public SignOutDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(getContext(), "layout", "wancms_sign_out"));
        btn_sign_out_confirm = findViewById(MResource.getIdByName(getContext(), "id", "btn_sign_out_confirm"));
        btn_sign_out_cancel = findViewById(MResource.getIdByName(getContext(), "id", "btn_sign_out_cancel"));
        btn_sign_out_confirm.setOnClickListener(this);
        btn_sign_out_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for both buttons, so quitApp runs while the dialog is already
        // closing; with a null listener, confirm acts like cancel.
        dismiss();
        if (v.getId() == btn_sign_out_confirm.getId() && listener != null) {
            listener.quitApp();
        }
    }
}
