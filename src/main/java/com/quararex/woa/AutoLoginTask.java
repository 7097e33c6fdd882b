/*
 * Runs a login with the stored account off the UI thread and hands the outcome to a callback. The
 * raw doInBackground and onPostExecute overrides cast their arguments and forward to the typed
 * versions. The typed background step first checks RateLimiter. login then reads the account from
 * AccountStore, times the LoginService call with a SessionManager, and keeps the token and a start
 * report record in fields. The typed post step runs on the main thread: it resets the rate timer,
 * calls back, builds a result record and stores the records through ConfigStore before clearing
 * its current record.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;

import java.util.Arrays;
import java.util.Date;

/**
 * 自动登录AsyncTask，封装自动登录逻辑
 *
 */
public class AutoLoginTask extends AsyncTask {

	/**
	 * Built in onPostExecute only when ReportConstants.reportType is not 15, so it stays null
	 * otherwise and is skipped when records are saved.
	 */
	private ConfigInfo successRecord = null;// 数据收集，用于保存上报信息
	/**
	 * Set only when login gets past the account check; it stays null when the rate check or a
	 * missing account stops the attempt early.
	 */
	private ConfigInfo startRecord = null;// 数据收集，用于保存上报类型信息
	private Context context;
	private String token;
	private AutoLoginCallBack callback;
	private String account;

	/**
	 * The reset flag is not stored, and the account argument is kept in a field, but login reads
	 * its account from AccountStore instead.
	 */
	public AutoLoginTask(Context context, boolean reset,
			AutoLoginCallBack callback, String account) {
		this.context = context;
		this.callback = callback;
		this.account = account;
	}

	/**
	 * 自动登录
	 */
	private int login() {
		// 获取账号
		Account account = AccountStore.getAccount(context);
		if (account == null) {
			return -10801005;
		}
		// Cleared before the attempt, and nothing in this class sets it back.
		AccountStore.setLoginFlag(context, false);
		SessionManager sessionManager = SessionManager.create().start();
		LoginResult lr = LoginService.login(context, account
				.getName(), account.getCredential());
		sessionManager.stop();

		if (lr.code == 0) {
			token = lr.token;
		}
		// Status is 0 when a non-empty token was obtained and -1 otherwise; the timing comes from
		// the session measured around the login call.
		startRecord = new ConfigInfo(context,
				ReportConstants.reportType,
				"120", sessionManager.getStartTime(),
				!StringUtil.isEmpty(token) ? 0 : -1, sessionManager.getElapsedTime(),
				1, token);
		return lr.code;
	}

	protected Integer doInBackground(String... params) {
		// A call made before the interval has passed returns -10801019 without reading the account
		// or logging in.
		if (!RateLimiter.checkIntervalElapsed()) {
			return -10801019;
		}
		return login();
	}

	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		RateLimiter.resetTimer();
		// The token is passed only for code 0; every other code gets null.
		if (result.intValue() == 0) {
			callback.callBack(result, OpenAPI.getStatusText(result), token);
		} else {
			callback.callBack(result, OpenAPI.getStatusText(result), null);
		}
		// 记录登录结果及耗时
		if (ReportConstants.reportType != 15) {
			// Milliseconds since ReportConstants.startTime: a start at 1000 ms and a current time
			// of 4500 ms give 3500.
			long timeCost = new Date().getTime()
					- ReportConstants.startTime.getTime();
			successRecord = new ConfigInfo(context,
					ReportConstants.reportType,
					"0",
					ReportConstants.startTime.getTime(), result.intValue(), timeCost,
					0, token);
		}
		// 记录上报信息
		if (successRecord != null)
			ConfigStore.addRecord(context, successRecord);
		if (startRecord != null)
			ConfigStore.addRecord(context, startRecord);
		// reset
		ConfigStore.setRecord(context, null);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// AsyncTask's raw signature receives Object[]. Copying it into a String[] lets the typed
		// overload run, and the copy throws ArrayStoreException if any argument is not a String.
		return doInBackground(Arrays.copyOf(params, params.length, String[].class));			
	}

	@Override
	protected void onPostExecute(Object result) {
		onPostExecute((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	
}
