package com.quararex.woa.android.callback;

/**
 * 自动登录的结果
 */
public interface AutoLoginCallBack {

	/**
	 * @param code       0为成功，否则为错误码
	 * @param statusText 结果码的说明
	 * @param token      成功时的token，失败时为null
	 */
	void callBack(int code, String statusText, String token);
}
