/*
 * Writes warning-level lines to the Android log under one fixed tag.
 */
package com.aldavio.sdk.msdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "sim_sdk";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
