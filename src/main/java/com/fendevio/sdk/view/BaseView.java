/*
 * Abstract base for login-flow pages. Each subclass inflates its own layout into content_view,
 * returns it from getContentView and handles its own clicks.
 */
package com.fendevio.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 登录界面中各个页面的基类
 */
public abstract class BaseView implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected View content_view;

    public abstract View getContentView();
}
