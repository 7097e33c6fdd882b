/*
 * Keeps a queue of message bodies, each with a retry counter, in the msg_body_record table of a
 * SQLite file under the app's files directory. Each method opens the database from
 * getDatabasePath, does its work and closes it in finally, so no connection is shared between
 * calls. If a probe query on the table fails, saveRecord and incrementTrySendTimes create the
 * table, while deleteRecord just returns. Every method logs exceptions instead of throwing them.
 * getAllRecords returns rows in id order as MessageBodyRecord objects, and their ids are the keys
 * that deleteRecord and incrementTrySendTimes take.
 */
package com.quararex.woa;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门用于与数据库中msg_body_record表交互的工具类
 *
 */
public class MessageBodyRecordUtil {

	/**
	 * 获取所有日志信息
	 */
	public static List getAllRecords(Context context) {
		Logger2.info("MessageBodyRecordUtil", "获取所有日志信息");
		// Callers always get a list back: it is empty if the table is missing or the query fails,
		// and it keeps any rows read before a failure.
		List msgBodies = new ArrayList(0);// MessageBodyRecord的list
		String path = getDatabasePath(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Creates an empty database file if none exists; the query then fails on the missing
			// table and an empty list is returned.
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			cursor = db.rawQuery("SELECT * FROM msg_body_record ORDER BY id",
					null);
			while (cursor.moveToNext()) {
				int colId = cursor.getInt(cursor.getColumnIndex("id"));
				String colBody = cursor.getString(cursor
						.getColumnIndex("bodyContent"));
				int colTrySendTimes = cursor.getInt(cursor.getColumnIndex("trySendTimes"));
				MessageBodyRecord msgBody = new MessageBodyRecord();
				msgBody.setId(colId);
				msgBody.setBodyContent(colBody);
				msgBody.setTrySendTimes(colTrySendTimes);
				msgBodies.add(msgBody);
			}
			Logger2.info("MessageBodyRecordUtil", "获取所有日志信息成功, 列表: "
					+ msgBodies);
		} catch (Exception e) {
			Logger2.debug("MessageBodyRecordUtil", "获取所有日志信息发生异常：", e);
		} finally {
			// Closing in finally releases the cursor and the database even after an exception.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return msgBodies;
	}

	/**
	 * 删除日志信息
	 */
	public static void deleteRecord(Context context, int id) {
		String path = getDatabasePath(context);
		Logger2.info("MessageBodyRecordUtil", "删除日志信息: " + id);
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			try {
				// The probe only checks that the table exists; its cursor is closed right away.
				db.rawQuery("SELECT * FROM msg_body_record", null).close();
			} catch (Exception e1) {
				// 表不可用时不删除，也不记录
				return;
			}
			// The id is bound as a parameter; an id with no matching row deletes nothing and still
			// logs success.
			db.execSQL("DELETE FROM msg_body_record WHERE id=?",
					new Object[] { id });
			Logger2.info("MessageBodyRecordUtil", "删除日志信息: " + id + " 成功");
		} catch (Exception e) {
			Logger2.debug("MessageBodyRecordUtil", "删除日志信息发生异常：", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 保存日志信息
	 */
	public static void saveRecord(Context context, String bodyContent) {
		Logger2.info("MessageBodyRecordUtil", "保存日志信息: " + bodyContent);
		String path = getDatabasePath(context);
		// Blank bodies are dropped before any database work; the path above is still computed and
		// logged.
		if (StringUtil.isBlank(bodyContent)) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			try {
				db.rawQuery("SELECT * FROM msg_body_record", null).close();
			} catch (Exception e1) {
				try {
					db
							.execSQL(" CREATE TABLE msg_body_record (id INTEGER PRIMARY KEY autoincrement, bodyContent TEXT, trySendTimes INTEGER) ");
				} catch (Exception e2) {
					Logger2.debug("MessageBodyRecordUtil", "创建表 msg_body_record 发生异常",
							e1);
					return;
				}
			}
			// New rows start with trySendTimes 0, and the id comes from autoincrement.
			db.execSQL("INSERT INTO msg_body_record (bodyContent, trySendTimes) VALUES(?, 0)",
					new Object[] { bodyContent });
			Logger2.info("MessageBodyRecordUtil", "保存日志信息: " + bodyContent + " 成功");
		} catch (Exception e) {
			Logger2.debug("MessageBodyRecordUtil", "保存日志信息发生异常：", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 修改日志信息中的尝试提交次数字段
	 */
	public static void incrementTrySendTimes(Context context, int id) {
		Logger2.info("MessageBodyRecordUtil", "修改日志信息: " + id + " 的尝试提交次数");
		String path = getDatabasePath(context);
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			try {
				db.rawQuery("SELECT * FROM msg_body_record", null).close();
			} catch (Exception e1) {
				try {
					db
							.execSQL(" CREATE TABLE msg_body_record (id INTEGER PRIMARY KEY autoincrement, bodyContent TEXT, trySendTimes INTEGER) ");
				} catch (Exception e2) {
					Logger2.debug("MessageBodyRecordUtil", "创建表 msg_body_record 发生异常",
							e1);
					return;
				}
			}
			// Adds one to the stored count, so 2 becomes 3; an id with no row changes nothing but
			// is still logged as a success.
			db.execSQL("UPDATE msg_body_record SET trySendTimes=trySendTimes+1 where id="
					+ id);
			Logger2.info("MessageBodyRecordUtil", "修改日志信息: " + id
					+ " 的尝试提交次数 成功");
		} catch (Exception e) {
			Logger2.debug("MessageBodyRecordUtil", "修改日志信息: " + id
					+ " 的尝试提交次数发生异常：", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获取应用files目录下数据收集数据库的绝对路径
	 */
	private static String getDatabasePath(Context context) {
		String path = "";
		if (context != null) {
			// The file is snda_woa_dc.db directly inside getFilesDir(); a null context leaves the
			// path as the empty string.
			path = context.getFilesDir().getPath() + "/snda_woa_dc.db";
		}
		Logger2.info("MessageBodyRecordUtil", "datacollection database path = "
				+ path);
		return path;
	}

}
