/*
 * Lazily created singleton; init needs a non-null activity, since it reads its package name for
 * the one log line it writes.
 */
package com.fendevio.sdk.alianalytics;

import android.app.Activity;

import com.fendevio.sdk.util.Logger;

/**
 * 统计初始化（没有接入统计服务，只记日志）
 */
public class BtBoxMtaAnalytics {
    private static BtBoxMtaAnalytics instance;

    private BtBoxMtaAnalytics() {
    }

    public static synchronized BtBoxMtaAnalytics getInstance() {
        if (instance == null) {
            instance = new BtBoxMtaAnalytics();
        }
        return instance;
    }

    public void init(Activity activity) {
        Logger.msg("统计初始化：" + activity.getPackageName());
    }
}
