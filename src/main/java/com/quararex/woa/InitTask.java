/*
 * Runs startup off the main thread. The background step reports progress, stores a starting
 * config, logs app identifiers and initializes components. The UI-thread step then sends queued
 * reports and reports success or failure.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Arrays;

public class InitTask extends AsyncTask {

	private Context context;
	
	public InitTask(Context c){
		context = c;
	}
	
	/**
	 * Returns "0" only when ConfigManager.init succeeds, and null otherwise. The params are not
	 * used.
	 */
	protected String runInit(String... params) {
		String result = null;
		ReportConstants.report(10);
		ConfigStore.saveConfig(context,
				new ConfigInfo(context, 10, "0",0L,0,0L,1));
		Logger2.info("InitTask", "versioncode: " + AppInfo.getVersionCode(context));
		Logger2.info("InitTask", "versionname: " + AppInfo.getVersionName(context));
		Logger2.info("InitTask", "appid: " + AppInfo.getAppId(context));
		Logger2.info("InitTask", "productid: " + AppInfo.getProductId(context));
		Logger2.info("InitTask", "channelid: " + AppInfo.getChannelId(context));
		Initializer.init(context.getApplicationContext());

		if (ConfigManager.init(context)) {
			result = "0";
		}
		
		return result;
	}
	
	protected void handleInitResult(String result) {
		ReportConstants.send();
		ReportConstants.report(result==null?-1:100); 
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Copies the Object varargs into a String[]; a non-String element throws
		// ArrayStoreException.
		return runInit(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
	
		handleInitResult((String)result);
	}
}
