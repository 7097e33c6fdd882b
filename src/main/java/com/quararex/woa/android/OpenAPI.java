/*
 * Gives the library version constant and maps result codes to user-facing Chinese messages.
 */
package com.quararex.woa.android;

public class OpenAPI {

	private static final String VERSION = "1.0.0";

	/**
	 * 本库的版本
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * 结果码的说明
	 */
	public static String getStatusText(int code) {
		switch (code) {
		case 0:
			return "成功";
		case -10801003:
			return "账号或密码错误";
		case -10801005:
			return "没有保存的账号，无法自动登录";
		case -10801019:
			return "登录过于频繁，请稍后再试";
		case -10801303:
			return "没有可用的网络";
		case -10801306:
			return "网络错误";
		case -10801307:
			return "服务器没有应答";
		case -10801308:
			return "WIFI网络错误";
		case -10801309:
			return "网络未连接";
		default:
			// Any code not listed, for example 42, yields the unknown-error text with the number
			// appended.
			return "未知错误(" + code + ")";
		}
	}
}
