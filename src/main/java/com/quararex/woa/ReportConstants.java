/*
 * Queues events in memory, then on send moves them into the database and uploads every stored
 * record on a new thread. report sets the static current type and start time and appends an event
 * body. send copies and clears the list under its lock, so events reported during an upload wait
 * for the next send. upload is synchronized on the class, so overlapping sends upload one after
 * the other.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 上报状态：当前上报类型及其开始时间，以及还没上报的事件
 */
public class ReportConstants {

	public static int reportType;
	public static Date startTime = new Date();

	// 记录了但还没存入数据库的事件（表单格式）
	private static final List events = new ArrayList();

	/**
	 * 记录一个事件：它成为当前上报类型，下次send()时上报
	 */
	public static void report(int type) {
		reportType = type;
		startTime = new Date();
		synchronized (events) {
			// For example, report(3) at time 1000 ms appends "event=3&time=1000".
			events.add("event=" + type + "&time=" + startTime.getTime());
		}
	}

	/**
	 * 在后台线程上报：先把事件存入数据库，再发送数据库中的每条记录，成功的删除，失败的增加尝试次数留待下次。
	 * Initializer.init之前调用时不上报，事件留到下次。
	 */
	public static void send() {
		final Context context = Initializer.context;
		// Returning before the copy leaves the events in the list, so a later send after init
		// still uploads them.
		if (context == null) {
			return;
		}
		final List pending;
		synchronized (events) {
			// Copying and clearing under the same lock that report uses means no event is lost or
			// taken twice.
			pending = new ArrayList(events);
			events.clear();
		}
		new Thread(new Runnable() {
			public void run() {
				upload(context, pending);
			}
		}).start();
	}

	private static synchronized void upload(Context context, List pending) {
		for (Object body : pending) {
			MessageBodyRecordUtil.saveRecord(context, (String) body);
		}
		String host = AppInfo.getHost(context);
		// The query also returns rows left by earlier failed sends, so each record is retried on
		// every send until a reply has code 0.
		for (Object o : MessageBodyRecordUtil.getAllRecords(context)) {
			MessageBodyRecord record = (MessageBodyRecord) o;
			Response response = RequestHelper.sendRequest(context, host, "/woa/report",
					record.getBodyContent(), "0");
			if (response.code == 0) {
				MessageBodyRecordUtil.deleteRecord(context, record.getId());
			} else {
				MessageBodyRecordUtil.incrementTrySendTimes(context, record.getId());
			}
		}
	}
}
