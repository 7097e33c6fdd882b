package com.fendevio.sdk.util;

/**
 * 平台地址与常量。domains 是平台服务器的基地址（不带结尾的 /），由 Util.getGameAndAppId 从
 * manifest meta-data WANCMS_DOMAIN 读入；其余地址在调用时由它拼出。
 */
public class UConstants {
    private static UConstants instance;

    /** 平台服务器基地址，不带结尾的 / */
    public static String domains = "";
    /** manifest meta-data WANCMS_ENVIRONMENT */
    public static int environment;
    /** QQ unionid 查询地址，ACCESSTOKEN 为占位符；init 时由 domains 拼出 */
    public static String GET_QQ_UNIONID;
    /** 消息轮询 access_token 的盐：md5(username + SALFK + time) */
    public static String SALFK = "SALFK_PLACEHOLDER";
    /** 合作 App（盒子）的包名与授权页 */
    public static String packageName = "com.fendevio.box";
    public static String jumpActivity = "com.fendevio.box.ui.AuthorizeActivity";
    public static String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

    public static synchronized UConstants getInstance() {
        if (instance == null) {
            instance = new UConstants();
        }
        return instance;
    }

    public void init(int environment) {
        UConstants.environment = environment;
        GET_QQ_UNIONID = domains + "/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";
    }

    /** 用户协议 */
    public String getUserAgreementUrl() {
        return domains + "/appview/agreement/user";
    }

    /** 隐私政策 */
    public String getPrivacyAgreementUrl() {
        return domains + "/appview/agreement/privacy";
    }

    /** 合作 App 下载页（浮点详情页） */
    public String getJumpAppUrl() {
        return domains + "/appview/download/box?from=float";
    }

    /** 合作 App 下载页（登录页） */
    public String getJumpAppUrl2() {
        return domains + "/appview/download/box?from=login";
    }

    /** 浮点用户中心 */
    public String getURLFloatUSER() {
        return domains + "/appview/float/user";
    }
}
