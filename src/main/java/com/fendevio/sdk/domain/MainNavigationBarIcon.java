/*
 * Gson-mapped reply with code, msg and a data object; no field has a setter, so every value comes
 * only from deserialization.
 */
package com.fendevio.sdk.domain;

/**
 * 主导航回复（Gson）：强制更新、下载地址、登录横幅、浮点图标
 */
public class MainNavigationBarIcon {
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
        /** 1 强制更新 */
        private int force_pupdate;
        private String app_url;
        private String game_url;
        private String login_pic;
        /** 浮点图标 "完整图,左贴边图,右贴边图" */
        private String logo_pic;

        /**
         * An absent force_pupdate reads as 0, which is not the forced-update value.
         */
        public int getForce_pupdate() {
            return force_pupdate;
        }

        public String getApp_url() {
            return app_url;
        }

        public String getGame_url() {
            return game_url;
        }

        public String getLogin_pic() {
            return login_pic;
        }

        /**
         * Returns the raw comma-joined string; splitting it into its three images is up to the
         * caller.
         */
        public String getLogo_pic() {
            return logo_pic;
        }
    }
}
