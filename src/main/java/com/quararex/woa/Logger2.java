/*
 * Sends each message to Logcat twice, under the caller's tag and under the shared tag "Total", and
 * also appends it with a timestamp to snda/log/woa.log on external storage. The static flag
 * enabled gates every level, and errorEnabled also lets the two error methods through when enabled
 * is false. Each method returns the value of its last Log call, or 0 when logging is off.
 */
package com.quararex.woa;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Logcat and file logger
 */
public class Logger2 {
	/**
	 * Public and read on every call, so changing it takes effect at once.
	 */
	public static boolean enabled = false;
	public static boolean errorEnabled = false;

	public static int verbose(String tag, String msg) {
		if (enabled) {
			Log.v("Total", tag+" -- "+msg);
			writeToFile(tag+" -- "+msg);
			return Log.v(tag, msg);
		}
		return 0;
	}

	/**
	 * tr must not be null while logging is on, since its message is read for the file line.
	 */
	public static int infoWithThrowable(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.i("Total", tag+" -- "+msg, tr);
			writeToFile(tag+" -- "+msg+" "+tr.getMessage());
			return Log.i(tag, msg, tr);
		}
		return 0;
	}

	public static int debug(String tag, String msg) {
		if (enabled) {
			Log.d("Total", tag+" -- "+msg);
			writeToFile(tag+" -- "+msg);
			return Log.d(tag, msg);
		}
		return 0;
	}

	public static int debug(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.d("Total", tag+" -- "+msg, tr);
			writeToFile(tag+" -- "+msg+" "+tr.getMessage());
			return Log.d(tag, msg, tr);
		}
		return 0;
	}

	public static int errorWithThrowable(String tag, String msg, Throwable tr) {
		if (enabled || errorEnabled) {
			Log.e("Total", tag+" -- "+msg, tr);
			writeToFile(tag+" -- "+msg+" "+tr.getMessage());
			return Log.e(tag, msg, tr);
		}
		return 0;
	}

	public static int info(String tag, String msg) {
		if (enabled) {
			Log.i("Total", tag+" -- "+msg);
			writeToFile(tag+" -- "+msg);
			return Log.i(tag, msg);
		}
		return 0;
	}

	public static int warn(String tag, String msg) {
		if (enabled) {
			Log.w("Total", tag+" -- "+msg);
			writeToFile(tag+" -- "+msg);
			return Log.w(tag, msg);
		}
		return 0;
	}

	public static int error(String tag, String msg) {
		if (enabled || errorEnabled) {
			Log.e("Total", tag+" -- "+msg);
			writeToFile(tag+" -- "+msg);
			return Log.e("" + tag, "" + msg);
		}
		return 0;
	}
	
	/**
	 * Writes two lines per message, the current date and then the text. The file is opened in
	 * append mode, so it grows across runs.
	 */
	private static void writeToFile(String msg){
		if (Environment.getExternalStorageDirectory() != null) {
			String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator+ "snda" + File.separator + "log";
			File file = new File(filePath);
			if (!file.isDirectory()) {
				// mkdirs is retried once if the first attempt fails; if both fail, the FileWriter
				// throws and the IOException is logged.
				if (!file.mkdirs()) {
					file.mkdirs();
				}
			}
			
			try (FileWriter writer = new FileWriter(filePath + File.separator
						+ "woa.log",true)) {
				writer.write(new Date()+"\n");
				writer.write(msg+"\n");
			} catch (IOException e) {
				Log.e("crash handler", "load file failed...", e.getCause());
			}
		}
			
	}
}
