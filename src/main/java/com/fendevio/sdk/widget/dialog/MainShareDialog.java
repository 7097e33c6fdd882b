/*
 * Confirmation dialog fragment with confirm and cancel buttons. Both buttons close it, and only
 * confirm then calls the listener's submit. It reuses NonageDialog.RealNameListener as a
 * no-argument callback, set through setConfirmListener.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevio.sdk.util.MResource;

/**
 * 打开外部链接前的确认框
 */
public class MainShareDialog extends DialogFragment implements View.OnClickListener {
    private NonageDialog.RealNameListener listener;
    private View btnConfirm, btnCancel;

    public void setConfirmListener(NonageDialog.RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built. Theme 0 keeps the
        // default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wancms_dialog_main_share"), container, false);
        btnConfirm = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_share_confirm"));
        btnCancel = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_share_cancel"));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so submit runs while the dialog is already closing.
        dismissDialog();
        if (v == btnConfirm && listener != null) {
            listener.submit();
        }
    }

    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            // Skipped when no dialog is showing. The state-loss variant lets the dismissal go
            // through even after the host has saved its state.
            dismissAllowingStateLoss();
        }
    }
}
