package com.fendevio.sdk.config;

import com.fendevio.sdk.domain.LoginUrl;

public class LoginMsgConfig {
    /** 最近一次登录回复的 sdk_url */
    public static LoginUrl MAIN_URL;
    /** 浮点图标 "完整图,左贴边图,右贴边图"，取自主导航回复的 logo_pic */
    public static String LOGOPIC;
}
