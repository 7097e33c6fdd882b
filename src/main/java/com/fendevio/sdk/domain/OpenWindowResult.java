/*
 * Gson-mapped launch advert reply: code, msg and a data object with an image address and a link
 * address, read through getters only.
 */
package com.fendevio.sdk.domain;

/**
 * 开屏活动广告（Gson）
 */
public class OpenWindowResult {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ac_img;
        private String ac_url;

        public String getAc_img() {
            return ac_img;
        }

        public String getAc_url() {
            return ac_url;
        }
    }
}
