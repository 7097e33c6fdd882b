/*
 * Reports whether the meta-data sets both WOA_APPID and WOA_HOST to non-empty values; as a side
 * effect the reads refresh AppInfo's area id.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * 检查本库的配置
 */
public class ConfigManager {

	/**
	 * appid和服务器地址都已配置时返回true
	 */
	public static boolean init(Context context) {
		return StringUtil.isNotEmpty(AppInfo.getAppId(context))
				&& StringUtil.isNotEmpty(AppInfo.getHost(context));
	}
}
