/*
 * Dialog fragment that collects a real name and an ID number and passes them, trimmed, to submit
 * without validating them or closing itself. The caller closes it with dismissDialog. When the
 * isForce argument is "1", back and outside touches do not close it and the cancel button is
 * hidden. In that case only the caller's dismissDialog, typically after a submit, can close it.
 */
package com.fendevio.sdk.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.fendevio.sdk.util.MResource;

/**
 * 登录后的实名认证弹窗。参数 isForce 为 "1" 时不能取消
 */
public class RealNameDialog extends DialogFragment implements View.OnClickListener {

    public interface RealNameListener {
        void submit(String name, String idCard);

        void cancel();
    }

    private RealNameListener listener;
    private EditText et_real_name, et_real_card;
    private View btn_real_submit, btn_real_cancel;

    public void setConfirmListener(RealNameListener listener) {
        this.listener = listener;
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments, or any value other than "1", make the dialog optional. For example,
        // "true" does not force it.
        boolean isForce = getArguments() != null && "1".equals(getArguments().getString("isForce"));
        setCancelable(!isForce);
        if (getDialog() != null) {
            // getDialog is null when the fragment is not shown as a dialog, and then the title
            // request is skipped.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wancms_real_name"), container, false);
        et_real_name = view.findViewById(MResource.getIdByName(getActivity(), "id", "et_real_name"));
        et_real_card = view.findViewById(MResource.getIdByName(getActivity(), "id", "et_real_card"));
        btn_real_submit = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_real_submit"));
        btn_real_cancel = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_real_cancel"));
        btn_real_cancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        btn_real_submit.setOnClickListener(this);
        btn_real_cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_real_submit.getId()) {
            if (listener != null) {
                listener.submit(et_real_name.getText().toString().trim(), et_real_card.getText().toString().trim());
            }
        } else if (v.getId() == btn_real_cancel.getId()) {
            // Cancel closes the dialog first and then notifies the listener.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.cancel();
            }
        }
    }
}
