/*
 * Gson fills these private fields by matching JSON key names, since the class has no setters.
 */
package com.fendevio.sdk.model;

/**
 * 公告回复的 data（Gson）
 */
public class Msg {
    private String id;
    private String tt;
    private String nr;
}
