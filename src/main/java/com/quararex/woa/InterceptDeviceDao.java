/*
 * Keeps a list of devices, each a device name and an OS version, in the table sms_intercept_device
 * in the account database. Each method opens the database at AccountStore's path, does its work
 * and closes it in finally, so no connection is held between calls. Saving creates the table on
 * first use, while reading and clearing treat a missing table as empty. Errors are logged, not
 * thrown.
 */
package com.quararex.woa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截短信的设备数据操作
 * 
 */
public class InterceptDeviceDao {

	/**
	 * 获取所有拦截短信的设备信息
	 * 
	 * @return List<InterceptDevice>
	 */
	public static List getAllInterceptDevices(Context context) {
		Logger2.info("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息");
		// Returned empty rather than null when the query fails, so callers can always iterate it.
		List interceptDeviceList = new ArrayList(0);
		
		String path = AccountStore.getDatabasePath(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// On a fresh database the table doesn't exist yet, so rawQuery throws, the error is
			// logged and the empty list is returned.
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			String sql = "SELECT * FROM sms_intercept_device ORDER BY ID ";
			cursor = db.rawQuery(sql, new String[] {});
			// Rows come in id order, and the ids are the autoincrement keys assigned when
			// saveInterceptDevice inserts.
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String device = cursor.getString(cursor.getColumnIndex("device"));
				String osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
				InterceptDevice interceptDevice = new InterceptDevice(id, device, osVersion);
				interceptDeviceList.add(interceptDevice);
			}
			Logger2.info("SmsInterceptDeviceUtil", "sql："+sql);
			Logger2.info("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息成功, 列表: " + interceptDeviceList);
		} catch (Exception e) {
			Logger2.errorWithThrowable("SmsInterceptDeviceUtil", "获取所有拦截短信的设备信息发生异常：", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		return interceptDeviceList;
	}

	/**
	 * 保存拦截短信的设备信息
	 * 
	 * @param interceptDevice
	 *            InterceptDevice
	 */
	public static void saveInterceptDevice(Context context, InterceptDevice interceptDevice) {
		Logger2.info("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + interceptDevice);
		String path = AccountStore.getDatabasePath(context);
		// A device with an empty name or OS version is skipped without opening the database.
		if (StringUtil.isEmpty(interceptDevice.getDevice())
				|| StringUtil.isEmpty(interceptDevice.getOsVersion())) {
			return;
		}
		
		SQLiteDatabase db = null;
		try {
			db =SQLiteDatabase.openOrCreateDatabase(path, null);
			try {
				// The throwaway query tells whether the table exists, and its cursor is closed at
				// once.
				db.rawQuery("SELECT * FROM sms_intercept_device",null).close();
			} catch (Exception e) {
			   	// the table is missing, create it
			    try{
				    String sqlCommand = "CREATE TABLE sms_intercept_device (id INTEGER PRIMARY KEY autoincrement, device TEXT, osVersion TEXT)";
				    db.execSQL(sqlCommand);
				    Logger2.info("SmsInterceptDeviceUtil", "sql："+sqlCommand);
			    } catch(Exception e_sub){
			    	Logger2.errorWithThrowable("SmsInterceptDeviceUtil", "创建表 sms_intercept_device 发生异常",e);
			    	// Without the table the insert can't run, so it returns here; finally still
			    	// closes the database.
			    	return;
			    }
			    
			}
			// The values are bound as parameters, so quotes in a device name don't break the
			// statement. There is no duplicate check, so saving the same device twice adds two
			// rows.
			String sql = "INSERT INTO sms_intercept_device (device, osVersion) VALUES(?, ?)";
			db.execSQL(sql, new Object[]{ interceptDevice.getDevice(), interceptDevice.getOsVersion() });
			Logger2.info("SmsInterceptDeviceUtil", "sql："+sql);
			Logger2.info("SmsInterceptDeviceUtil", "保存拦截短信的设备信息: " + interceptDevice + " 成功");
		} catch (Exception e) {
			Logger2.errorWithThrowable("SmsInterceptDeviceUtil", "保存拦截短信的设备信息发生异常：", e);
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除所有拦截短信的设备信息
	 * 
	 */
	public static void clearInterceptDevices(Context context) {
		String path = AccountStore.getDatabasePath(context);
		Logger2.info("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息");
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			try {
				// If this probe fails there is no table to empty, so the method returns before
				// DELETE, and finally closes the database.
				db.rawQuery("SELECT * FROM sms_intercept_device",null).close();
			} catch (Exception e) {
			   	// no table, nothing to delete
			   return;
			}
			String sql = "DELETE FROM sms_intercept_device";
			db.execSQL(sql);
			Logger2.info("SmsInterceptDeviceUtil", "sql："+sql);
			Logger2.info("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息 成功");
		} catch (Exception e) {
			Logger2.errorWithThrowable("SmsInterceptDeviceUtil", "删除所有拦截短信的设备信息发生异常：", e);
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}

}
