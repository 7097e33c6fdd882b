/*
 * Real-name dialog that collects a name and an ID number and passes both, trimmed, to a listener
 * set by the caller. It never validates input itself. It dismisses itself only when no listener is
 * set. Its views exist only after onCreate runs when the dialog is created, so showKeyboard does
 * nothing before that.
 */
package com.fendevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fendevio.sdk.util.MResource;

/**
 * 实名认证弹窗：真实姓名和身份证号
 */
public class IdentifyDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Callbacks for the two buttons. The implementation decides whether the dialog closes.
     */
    public interface ClickListenerInterface {
        void doBind(String realName, String idCard);

        void doCancel();
    }

    private ClickListenerInterface clickListener;
    private EditText et_identify_name, et_identify_card;
    private Button btn_identify_bind, btn_identify_cancel;

    public IdentifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "wancms_identify_dialog"));
        et_identify_name = findViewById(MResource.getIdByName(getContext(), "id", "et_identify_name"));
        et_identify_card = findViewById(MResource.getIdByName(getContext(), "id", "et_identify_card"));
        btn_identify_bind = findViewById(MResource.getIdByName(getContext(), "id", "btn_identify_bind"));
        btn_identify_cancel = findViewById(MResource.getIdByName(getContext(), "id", "btn_identify_cancel"));
        btn_identify_bind.setOnClickListener(this);
        btn_identify_cancel.setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }

    /** 弹出软键盘；可在任意线程调用 */
    public void showKeyboard() {
        // The fields stay null until onCreate, so an earlier call is ignored.
        if (et_identify_name == null) {
            return;
        }
        // Posting moves the focus change and the keyboard request onto the view's UI thread, which
        // is why any thread may call this.
        et_identify_name.post(new Runnable() {
            @Override
            public void run() {
                et_identify_name.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_identify_name, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener set, either button simply closes the dialog.
        if (clickListener == null) {
            dismiss();
            return;
        }
        if (v.getId() == btn_identify_bind.getId()) {
            clickListener.doBind(et_identify_name.getText().toString().trim(), et_identify_card.getText().toString().trim());
        } else if (v.getId() == btn_identify_cancel.getId()) {
            clickListener.doCancel();
        }
    }
}
