/*
 * Posts the name and credential to /woa/login on the configured host through RequestHelper with
 * encrypt flag "1". On code 0 with a data object, it takes the token, saves the account, sets the
 * login flag and sets AppInfo's account and user name.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * 账号登录：向登录服务器（AppInfo.getHost）发送账号和凭证
 */
public class LoginService {

	/**
	 * 登录成功时保存账号（供自动登录使用）并设置登录标志；返回的LoginResult不为null
	 */
	public static LoginResult login(Context context, String name, String credential) {
		LoginResult lr = new LoginResult();
		Response response = RequestHelper.sendRequest(context, AppInfo.getHost(context),
				"/woa/login", "name=" + ConfigInfo.encode(name) + "&credential="
						+ ConfigInfo.encode(credential), "1");
		lr.code = response.code;
		// A code of 0 with no data still returns code 0, but with a null token and nothing saved.
		if (response.code == 0 && response.data != null) {
			lr.token = response.data.optString("token");
			AccountStore.saveAccount(context, name, credential);
			AccountStore.setLoginFlag(context, true);
			AppInfo.setAccount(name);
			AppInfo.setUserName(name);
		}
		return lr;
	}
}
