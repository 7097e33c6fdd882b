/*
 * Captures one data-collection record and renders it as a URL-encoded form body for upload. The
 * network type is read once in the constructor, so it reflects the moment the record was made, not
 * the moment it is sent. The shorter constructor leaves the token null, which is sent as an empty
 * value.
 */
package com.quararex.woa;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 数据收集的一条记录：上报类型、步骤、开始时间、状态、耗时、标志、token，以及记录时的网络类型
 */
public class ConfigInfo {

	private int reportType;
	private String step;
	private long startTime;
	private int status;
	private long elapsed;
	private int flag;
	private String token;
	private String network;

	public ConfigInfo(Context context, int reportType, String step, long startTime,
			int status, long elapsed, int flag) {
		this(context, reportType, step, startTime, status, elapsed, flag, null);
	}

	public ConfigInfo(Context context, int reportType, String step, long startTime,
			int status, long elapsed, int flag, String token) {
		this.reportType = reportType;
		this.step = step;
		this.startTime = startTime;
		this.status = status;
		this.elapsed = elapsed;
		this.flag = flag;
		this.token = token;
		this.network = DeviceInfo.getNetworkType(context);
	}

	/**
	 * 上报时发送的内容（表单格式）
	 */
	public String toBody() {
		// Numbers go in as they are; only the string fields are encoded. For example, type 1, step
		// "a b" and a null token give "type=1&step=a+b&...&token=&network=...".
		return "type=" + reportType + "&step=" + encode(step) + "&starttime=" + startTime
				+ "&status=" + status + "&elapsed=" + elapsed + "&flag=" + flag
				+ "&token=" + encode(token) + "&network=" + encode(network);
	}

	/**
	 * Package-visible so HttpClient and LoginService can encode form values the same way; null
	 * becomes "".
	 */
	static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms always support UTF-8, so this branch does not occur in practice.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "ConfigInfo[" + toBody() + "]";
	}
}
