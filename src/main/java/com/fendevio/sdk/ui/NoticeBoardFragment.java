/*
 * Notice dialog whose title, content and button labels come from the arguments bundle, and whose
 * clicks go to one of three optional listeners. A set clicklistener takes every click and every
 * cancel; otherwise close and back go to cancelListener, ok goes to dismissListener, and a click
 * with no matching listener just dismisses the dialog. A button click handled by a listener does
 * not dismiss the dialog here, so a listener that wants it closed has to close it.
 */
package com.fendevio.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 公告牌。参数为 acceptIntent(标题)/acceptIntent2(内容)/modules_id，
 * 或 title/content/bt1btn/bt2btn(两个按钮的文字)
 */
public class NoticeBoardFragment extends DialogFragment implements View.OnClickListener {

    /**
     * One method serves all three listeners; which event fired is known only from which listener
     * received it.
     */
    public interface ClickListenerInterface {
        void doCancel();
    }

    /**
     * All optional and set before showing; clicklistener, when set, overrides the other two.
     */
    private ClickListenerInterface cancelListener, dismissListener, clicklistener;
    private Button btn_notice_close, btn_notice_ok;

    public void setCancelListener(ClickListenerInterface listener) {
        cancelListener = listener;
    }

    public void setDismissListener(ClickListenerInterface listener) {
        dismissListener = listener;
    }

    public void setClicklistener(ClickListenerInterface listener) {
        clicklistener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
        // title request is skipped then.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wancms_notice_board"), container, false);
        TextView tv_notice_title = view.findViewById(MResource.getIdByName(getActivity(), "id", "tv_notice_title"));
        TextView tv_notice_content = view.findViewById(MResource.getIdByName(getActivity(), "id", "tv_notice_content"));
        btn_notice_close = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_notice_close"));
        btn_notice_ok = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_notice_ok"));
        Bundle bundle = getArguments();
        // With no arguments every text keeps its layout default.
        if (bundle != null) {
            // The presence of the title key picks the second format; in it, missing content or
            // labels show as empty text.
            if (bundle.containsKey("title")) {
                tv_notice_title.setText(bundle.getString("title"));
                tv_notice_content.setText(bundle.getString("content"));
                btn_notice_close.setText(bundle.getString("bt1btn"));
                btn_notice_ok.setText(bundle.getString("bt2btn"));
            } else {
                // In this format the button labels stay as the layout defines them.
                tv_notice_title.setText(bundle.getString("acceptIntent"));
                tv_notice_content.setText(bundle.getString("acceptIntent2"));
            }
        }
        btn_notice_close.setOnClickListener(this);
        btn_notice_ok.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // clicklistener is checked first and handles both buttons the same way.
        if (clicklistener != null) {
            clicklistener.doCancel();
        } else if (v.getId() == btn_notice_close.getId() && cancelListener != null) {
            cancelListener.doCancel();
        } else if (v.getId() == btn_notice_ok.getId() && dismissListener != null) {
            dismissListener.doCancel();
        } else {
            // Reached when no listener matches, for example ok pressed with only cancelListener
            // set.
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by back; the dialog is already closing,
        // so listeners here only react.
        super.onCancel(dialog);
        // 返回键关闭公告，与点击关闭相同
        if (clicklistener != null) {
            clicklistener.doCancel();
        } else if (cancelListener != null) {
            // dismissListener is never called on cancel, so a back press counts as close, never as
            // ok.
            cancelListener.doCancel();
        }
    }
}
