/*
 * One volatile flag, so a write on one thread is seen elsewhere.
 */
package com.fendevio.sdk.config;

public class FloatViewConfig {
    /** 浮点贴边动画进行中（动画线程写入） */
    public static volatile boolean ANIMATOR_RUNNING = false;
}
