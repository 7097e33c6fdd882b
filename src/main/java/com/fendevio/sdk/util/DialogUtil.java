/*
 * Keeps at most one blocking progress dialog in a static field. showDialog closes any earlier
 * dialog before showing a new one that cannot be cancelled, and dismissDialog closes and forgets
 * it. rotaAnimation is a separate helper for a spinning icon.
 */
package com.fendevio.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载对话框，同一时间只有一个
 */
public class DialogUtil {
    /**
     * The only reference to the current dialog; null before the first show and after
     * dismissDialog.
     */
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Back does not close it, so every showDialog needs a matching dismissDialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** 加载图标的旋转动画 */
    public static Animation rotaAnimation() {
        // Pivots of 0.5 relative to the view spin it around its own centre, one turn per second at
        // constant speed, repeating forever.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
