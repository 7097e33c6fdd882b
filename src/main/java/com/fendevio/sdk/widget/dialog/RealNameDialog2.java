/*
 * Plain Dialog version of the real-name form, using RealNameDialog's layout and listener type.
 * Submit passes the trimmed name and ID to the listener and leaves the dialog open. Cancel
 * dismisses the dialog and then calls the listener's cancel.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fendevio.sdk.util.MResource;

/**
 * 支付前的实名认证弹窗(普通Dialog版)；提交成功后由调用者关闭
 */
public class RealNameDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Must not be null, because onClick calls it for both buttons without a check.
     */
    private final RealNameDialog.RealNameListener listener;
    private EditText et_real_name, et_real_card;
    private View btn_real_submit, btn_real_cancel;

    public RealNameDialog2(Context context, RealNameDialog.RealNameListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(getContext(), "layout", "wancms_real_name"));
        et_real_name = findViewById(MResource.getIdByName(getContext(), "id", "et_real_name"));
        et_real_card = findViewById(MResource.getIdByName(getContext(), "id", "et_real_card"));
        btn_real_submit = findViewById(MResource.getIdByName(getContext(), "id", "btn_real_submit"));
        btn_real_cancel = findViewById(MResource.getIdByName(getContext(), "id", "btn_real_cancel"));
        btn_real_submit.setOnClickListener(this);
        btn_real_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_real_submit.getId()) {
            listener.submit(et_real_name.getText().toString().trim(), et_real_card.getText().toString().trim());
        } else if (v.getId() == btn_real_cancel.getId()) {
            dismiss();
            listener.cancel();
        }
    }
}
