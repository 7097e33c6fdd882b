/*
 * Keeps the logged-in account and a login flag in the private preferences file woa_account, and
 * builds the library's database path under the app's files directory. getAccount returns null
 * until a non-empty name has been saved, so saveAccount must run before it can return an account.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存账号和登录标志，并给出本库数据库文件的路径
 */
public class AccountStore {

	private static final String PREFS = "woa_account";

	/**
	 * 登录成功后保存的账号；没有时返回null
	 */
	public static Account getAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String name = sp.getString("name", null);
		if (StringUtil.isEmpty(name)) {
			return null;
		}
		// A name stored without a credential still yields an account, with "" as its credential.
		return new Account(name, sp.getString("credential", ""));
	}

	public static void saveAccount(Context context, String name, String credential) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getAccount already sees the new values.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("name", name).putString("credential", credential).apply();
	}

	public static void setLoginFlag(Context context, boolean login) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean("login", login).apply();
	}

	/**
	 * 应用files目录下本库数据库的绝对路径
	 */
	public static String getDatabasePath(Context context) {
		return context.getFilesDir().getPath() + "/snda_woa.db";
	}
}
