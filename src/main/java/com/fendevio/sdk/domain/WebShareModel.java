/*
 * Gson-mapped share arguments with two strings, androidParam and downurl, read through getters
 * only.
 */
package com.fendevio.sdk.domain;

/**
 * 网页 JS share 调用的参数（Gson）
 */
public class WebShareModel {
    private String androidParam;
    private String downurl;

    public String getAndroidParam() {
        return androidParam;
    }

    public String getDownurl() {
        return downurl;
    }
}
