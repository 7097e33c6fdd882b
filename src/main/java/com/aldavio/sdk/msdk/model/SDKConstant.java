/*
 * Collects the string keys, file names, request names and event codes that the SDK layers share,
 * so that writers and readers of the same value agree. The fields marked final act as constants.
 * TT_APPID, TT_APPNAME, GAME_URL and the event codes are plain static fields, so any code can
 * reassign them at run time, and every reader sees the change. The SUBMIT_ keys are the ones
 * SuBa.enterGameInfo reads from the role map.
 */
package com.aldavio.sdk.msdk.model;

public class SDKConstant {
    public static final String USER_ACCOUNTNAME = "user_accountname";//登录时用户输入的帐号--key
    public static final String USER_PASSWORD = "user_accountpwd";//登录时用户输入的帐号密码--key

    public static final String LOGIN_USERNAME = "login_username";//登录平台返回的帐号--key
    public static final String LOGIN_TOKEN = "login_token";//登录平台返回的token--key
    public static final String LOGIN_USERID = "login_userid";//登录平台返回的userid--key
    public static final String LOGIN_UTYPE = "login_utype";//登录平台返回的登录类型--key
    public static final String LOGIN_UINFO = "login_uinfo";//登录平台返回的其它信息--key


    /**
     * 游戏配置
     */
    public static int TT_APPID = 0; // jrtt游戏app_id
    /**
     * These start empty and must be assigned before use, or readers get empty strings.
     */
    public static String TT_APPNAME = ""; // 游戏名称
    public static String GAME_URL = "";//游戏服服务器地址
    /**
     * A string flag, so compare it with equals rather than as a number.
     */
    public static final String FT_HTTP_DEBUG = "1";

    /**
     * File names are kept here so every reader and writer opens the same config, multi-info and
     * prefs files.
     */
    public static final String FT_GAME_CONFIG="SIMgame_config.xml";
    public static final String MULTI_CONFIG_FILE="SIMmulti_info";

    /**
     * Key names below are read through these constants so a rename takes one change.
     */
    public static final String FT_GAME_DEV="dev";
    public static final String FT_GAME_CCHID="cchid";
    public static final String FT_GAME_CDATA="login_cdata";
    public static final String FT_GAME_VERSION="version";
    public static final String FT_GAME_SVERSION="sversion";
    public static final String FT_GAME_MDID="mdid";
    public static final String FT_GAME_SCUT="scut";
    public static final String FT_GAME_APPID="appid";
    public static final String FT_GAME_APPKEY="appkey";




    public static final String FT_GAME_IMEI="device_imei";
    public static final String FT_GAME_MAC="device_mac";
    public static final String FT_GAME_TIME="time";


    public static final String FT_PREFS="simgame_prefs";


    public static final String FT_VERSION_CONFIG="SIMgame_info";
    public static final String FT_SAVE_IMG="save_img";
    public static final String FT_GAME_SIGN="sign";
    /**
     * The only platform identifier declared as an int, so compare it numerically.
     */
    public static final int FT_GAME_PLATFORM=100;
    public static final String REPORT_DATA_FLAG="META-INF/9IENP2B76U-";
    public static final String REPORT_DATA_FLAG_JRTT="JRTT";



    /**
     * Purpose codes for verification-code requests, one per flow, sent as the strings "1", "2" and
     * "3".
     */
    public static final String REG_PHONE_VCODE="1";
    public static final String BIND_PHONE_VCODE="2";
    public static final String FIND_PWD_VCODE="3";


    /**
     * 接口请求事件
     */
    public static final String SDK_INIT="init";
    /**
     * Request event names, sent as lowercase strings.
     */
    public static final String SDK_LOGIN="login";
    public static final String SDK_PAY="pay";


    /************提单相关*************/
    public static final String SUBMIT_ACTION_ENTER="enter";//角色进入游戏
    /**
     * Action names for role reports; create and update differ from enter only in the string sent.
     */
    public static final String SUBMIT_ACTION_CREATE="create";//角色创建
    public static final String SUBMIT_ACTION_UPGRADE="up_level";//角色升级
    public static final String SUBMIT_ACTION_UPDATE="update";//角色更新

    /**
     * SuBa.enterGameInfo reads server id and name plus role id, name and level from these keys and
     * passes them to the SDK.
     */
    public static final String SUBMIT_SERVER_ID="serverId";//服务器ID
    public static final String SUBMIT_SERVER_NAME="serverName";//服务器名字
    public static final String SUBMIT_ROLE_ID="roleId";//角色ID
    public static final String SUBMIT_ROLE_NAME="roleName";//角色名字
    public static final String SUBMIT_ROLE_LEVEL="roleLevel";//角色等级
    /**
     * SuBa marks this key and the ones below it as optional, and reads them without sending them
     * on. A missing key gives null.
     */
    public static final String SUBMIT_BALANCE="balance";//角色游戏币数量
    public static final String SUBMIT_VIP="vip";//角色VIP等级
    public static final String SUBMIT_PARTYNAME="partyName";//角色公会名字
    public static final String SUBMIT_TIME_CREATE="timeCreate";//角色创建时间
    public static final String SUBMIT_TIME_LEVELUP="timeLevelUp";//角色升级时间
    /**
     * This key is not read by SuBa.enterGameInfo.
     */
    public static final String SUBMIT_EXTRA="extra";//角色扩展数据


    /**
     * 事件码定义
     */
    public static String EVENT_INIT_SUCCESS="1011";
    /**
     * Paired codes end in 1 for success and 0 for failure, as in 1011/1010, 1061/1060 and
     * 1121/1120. Single-outcome events such as 1041 or 1131 end in 1.
     */
    public static String EVENT_INIT_FAIL="1010";
    public static String EVENT_LOGIN_ENTER="1051";
    public static String EVENT_SHOW_LOGINVIEW="1041";
    public static String EVENT_SHOW_USERREGVIEW="1021";
    public static String EVENT_SHOW_PHONEREGVIEW="1031";
    public static String EVENT_LOGIN_SUCCESS="1061";
    public static String EVENT_LOGIN_FAIL="1060";
    public static String EVENT_ENTER_GAME="1071";
    public static String EVENT_CLICK_FLOAT="1081";
    public static String EVENT_PAY_ENTER="1091";
    public static String EVENT_ORDER_SUCCESS="1101";
    public static String EVENT_PAY_SUCCESS="1121";
    public static String EVENT_PAY_FAIL="1120";
    public static String EVENT_EXIT_ENTER="1131";




}
