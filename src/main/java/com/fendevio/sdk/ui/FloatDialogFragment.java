package com.fendevio.sdk.ui;

import android.support.v4.app.DialogFragment;

/**
 * 悬浮窗弹窗的基类，其类名用作弹窗的tag
 */
public class FloatDialogFragment extends DialogFragment {
}
