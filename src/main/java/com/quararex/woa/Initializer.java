/*
 * Keeps the context passed to init for ReportConstants.send, which skips uploading until it is
 * set.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * 保存应用的Context，供之后的上报使用
 */
public class Initializer {

	static Context context;

	public static void init(Context context) {
		Initializer.context = context;
	}
}
