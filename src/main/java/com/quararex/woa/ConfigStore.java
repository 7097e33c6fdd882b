/*
 * Keeps the current flow's record in a static field and queues record bodies in the database
 * through MessageBodyRecordUtil. saveConfig makes the record current and then queues it, while
 * addRecord only queues.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * 保存数据收集记录：待上报的记录存入数据库（MessageBodyRecordUtil），由ReportConstants.send()上报
 */
public class ConfigStore {

	// 当前流程的记录
	private static ConfigInfo record;

	/**
	 * 保存初始化的配置记录：它成为当前记录，并等待上报
	 */
	public static void saveConfig(Context context, ConfigInfo configInfo) {
		setRecord(context, configInfo);
		addRecord(context, configInfo);
	}

	public static void addRecord(Context context, ConfigInfo configInfo) {
		MessageBodyRecordUtil.saveRecord(context, configInfo.toBody());
	}

	/**
	 * 设置当前记录；null表示当前没有流程
	 */
	public static void setRecord(Context context, ConfigInfo configInfo) {
		record = configInfo;
	}
}
