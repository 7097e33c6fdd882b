/*
 * Dialog that shows a newly registered username and password and routes its three buttons to a
 * listener set by the caller. The bind button calls doBind, the enter-game button calls doCancel,
 * and the no-prompt view calls doConfirm. If no listener is set when a button is pressed, the
 * dialog just dismisses itself.
 */
package com.fendevio.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 注册成功弹窗：显示账号和密码，可去绑定手机、进入游戏或不再提示
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {

    public interface ClickListenerInterface {
        void doBind();

        void doCancel();

        void doConfirm();
    }

    /**
     * Captured at construction and written into the account and password labels in onCreate.
     */
    private final String username, password;
    private ClickListenerInterface clickListener;
    private View btn_register_bind, btn_register_enter, tv_register_no_prompt;

    public RegisterDialog(Context context, String username, String password, int type) {
        super(context);
        this.username = username;
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(getContext(), "layout", "wancms_register_dialog"));
        ((TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_register_account"))).setText("账号：" + username);
        ((TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_register_password"))).setText("密码：" + password);
        btn_register_bind = findViewById(MResource.getIdByName(getContext(), "id", "btn_register_bind"));
        btn_register_enter = findViewById(MResource.getIdByName(getContext(), "id", "btn_register_enter"));
        tv_register_no_prompt = findViewById(MResource.getIdByName(getContext(), "id", "tv_register_no_prompt"));
        btn_register_bind.setOnClickListener(this);
        btn_register_enter.setOnClickListener(this);
        tv_register_no_prompt.setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            // With a listener, the dialog stays open and the callback decides what happens next.
            dismiss();
        } else if (v.getId() == btn_register_bind.getId()) {
            clickListener.doBind();
        } else if (v.getId() == btn_register_enter.getId()) {
            // The enter-game button maps to doCancel, not doConfirm.
            clickListener.doCancel();
        } else if (v.getId() == tv_register_no_prompt.getId()) {
            clickListener.doConfirm();
        }
    }
}
