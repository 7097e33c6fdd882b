/*
 * Debug logging under one fixed tag; a null message is logged as the text "null".
 */
package com.fendevio.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "lcsdk";

    public static void msg(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
