/*
 * Lazily created singleton that forwards float ball actions to static methods on FloatViewImpl and
 * remembers the last activity it showed the ball on. That activity is used only by dismissWindow,
 * which removes the ball and then reopens login on it.
 */
package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.fendevio.sdk.WancmsSDKManager;

/**
 * 悬浮球的管理：创建、显示、隐藏和关闭 FloatViewImpl
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    /**
     * Set by applyOrShowFloatWindow; until that has been called, dismissWindow removes the ball
     * without reopening login.
     */
    private Activity activity;

    /**
     * synchronized so two threads calling at once cannot each create their own instance.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 显示悬浮球，没有时为该 Activity 创建
     */
    public void applyOrShowFloatWindow(Activity activity) {
        this.activity = activity;
        FloatViewImpl.getInstance(activity);
        FloatViewImpl.showFloat();
    }

    /**
     * 隐藏悬浮球
     */
    public void inAppHideFloat() {
        FloatViewImpl.hideFloat();
    }

    /**
     * 横竖屏切换后重新贴边
     */
    public void checkHorizontalAndVertical(Context context) {
        FloatViewImpl.checkHorizontalAndVertical(context);
    }

    /**
     * 悬浮球注销后：关闭悬浮球，重新打开登录界面
     */
    public void dismissWindow() {
        FloatViewImpl.removeFloat();
        if (activity != null) {
            WancmsSDKManager manager = WancmsSDKManager.getInstance(activity);
            // Reuses the manager's current loginListener, so the result of this new login goes to
            // the same listener as before.
            manager.showLogin(activity, false, manager.loginListener);
        }
    }
}
