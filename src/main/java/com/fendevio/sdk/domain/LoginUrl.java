/*
 * Settings object filled by Gson and read only through getters, so every value comes from the
 * reply; a key absent from it leaves a string null and an int zero.
 */
package com.fendevio.sdk.domain;

/**
 * 登录回复中 sdk_url 的设置（Gson）：活动弹窗、防沉迷间隔（秒）、浮点详情页的标签与地址
 */
public class LoginUrl {
    /**
     * huodong_status is kept as a string, so callers must compare it as text rather than as a
     * number.
     */
    private String huodong_status;
    private int huodong_time;
    /**
     * Zero when the key is absent, so code that uses this as an interval must handle zero.
     */
    private int fangchenmi_time;
    private String piaofu_img;
    private String piaofu_url;
    /**
     * The pingtaibi, daijinquan, zhanghaojiaoyi and vip groups each repeat the same three parts:
     * an image, a content text and a url.
     */
    private String pingtaibi_img;
    private String pingtaibi_content;
    private String pingtaibi_url;
    private String daijinquan_img;
    private String daijinquan_content;
    private String daijinquan_url;
    private String zhanghaojiaoyi_img;
    private String zhanghaojiaoyi_content;
    private String zhanghaojiaoyi_url;
    private String vip_img;
    private String vip_content;
    private String vip_url;
    /**
     * These last two are single addresses with no image or text beside them.
     */
    private String message_url;
    /**
     * FloatDetailed falls back to this address when it is started without its own url.
     */
    private String user_center_url;

    public String getHuodong_status() {
        return huodong_status;
    }

    public int getHuodong_time() {
        return huodong_time;
    }

    public int getFangchenmi_time() {
        return fangchenmi_time;
    }

    public String getPiaofu_img() {
        return piaofu_img;
    }

    public String getPiaofu_url() {
        return piaofu_url;
    }

    public String getPingtaibi_img() {
        return pingtaibi_img;
    }

    public String getPingtaibi_content() {
        return pingtaibi_content;
    }

    public String getPingtaibi_url() {
        return pingtaibi_url;
    }

    public String getDaijinquan_img() {
        return daijinquan_img;
    }

    public String getDaijinquan_content() {
        return daijinquan_content;
    }

    public String getDaijinquan_url() {
        return daijinquan_url;
    }

    public String getZhanghaojiaoyi_img() {
        return zhanghaojiaoyi_img;
    }

    public String getZhanghaojiaoyi_content() {
        return zhanghaojiaoyi_content;
    }

    public String getZhanghaojiaoyi_url() {
        return zhanghaojiaoyi_url;
    }

    public String getVip_img() {
        return vip_img;
    }

    public String getVip_content() {
        return vip_content;
    }

    public String getVip_url() {
        return vip_url;
    }

    public String getMessage_url() {
        return message_url;
    }

    public String getUser_center_url() {
        return user_center_url;
    }
}
