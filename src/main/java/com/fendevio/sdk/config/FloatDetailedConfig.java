/*
 * One static, mutable flag shared across the process, without synchronization.
 */
package com.fendevio.sdk.config;

public class FloatDetailedConfig {
    /** 浮点详情页是否由活动弹窗打开 */
    public static boolean FLOAT_DETAILED_INTO_WEB_URL_DIALOG = false;
}
