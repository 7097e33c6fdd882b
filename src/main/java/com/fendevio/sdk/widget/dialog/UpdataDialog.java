/*
 * Shows a dialog that cannot be cancelled, with two buttons looked up by resource name through
 * MResource, and passes each click to the listener given at construction. The app button calls
 * quitApp and the game button calls updata; clicks on any other view do nothing. The button fields
 * are set in onCreate, so onClick relies on onCreate having run first.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fendevio.sdk.util.MResource;

/**
 * 强制更新提示：下载平台APP或更新游戏，不能关闭
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

    public interface OnQuitAppListener {
        void quitApp();

        void updata();
    }

    private final OnQuitAppListener listener;
    private View btn_updata_app, btn_updata_game;

    public UpdataDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.listener = listener;
        // Back presses and touches outside do not dismiss the dialog, so it stays up until code
        // dismisses it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(getContext(), "layout", "wancms_updata"));
        btn_updata_app = findViewById(MResource.getIdByName(getContext(), "id", "btn_updata_app"));
        btn_updata_game = findViewById(MResource.getIdByName(getContext(), "id", "btn_updata_game"));
        btn_updata_app.setOnClickListener(this);
        btn_updata_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matching is by view id, so the two buttons need distinct ids in the layout for each
        // branch to be reachable.
        if (v.getId() == btn_updata_app.getId()) {
            listener.quitApp();
        } else if (v.getId() == btn_updata_game.getId()) {
            listener.updata();
        }
    }
}
