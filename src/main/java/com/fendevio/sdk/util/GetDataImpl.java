/*
 * Client for the platform's server endpoints. Each public method builds or receives a JSON body,
 * posts it to UConstants.domains plus a fixed path and turns the reply into a result object.
 * Requests go through send, which calls NetworkManage and turns any exception into null. The two
 * post overloads parse the text either with Gson into a given class or into a JSONObject, again
 * giving null on failure. parse then passes a JSONObject to one of ResultCode's parser methods.
 * Many bodies read shared WancmsSDKAppService fields (gameid, appid, agentid, userinfo), so these
 * must be set before the calls.
 */
package com.fendevio.sdk.util;

import android.content.Context;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.GameInfoResult;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.MainfragmentResult;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.BiConsumer;

/**
 * 平台服务器接口。每个方法把 JSON 正文 POST 到 UConstants.domains 下的地址，阻塞等待回复
 * （在 doInBackground 中调用）；没有回复或回复无法解析时返回 null。
 */
public class GetDataImpl {
    /**
     * Single shared instance, created on the first getInstance call; its only state is the Gson
     * parser.
     */
    private static GetDataImpl instance;
    private final Gson gson = new Gson();

    /**
     * Synchronized, so two threads calling at the same moment still get one instance.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    // ---------------------------------------------------------------- 登录、注册

    /** 账号登录；回复见 ResultCode.parseLoginJson */
    public ResultCode login(String json) {
        return parse("/sdk/login", json, ResultCode::parseLoginJson);
    }

    /** 游客登录；回复 h 为 "1" 时须绑定手机 */
    public ResultCode visitorLogin(String json) {
        return parse("/sdk/visitorlogin", json, ResultCode::parseLoginJson);
    }

    /** 第三方（微信）登录 */
    public ResultCode WeixinLogin(String json) {
        return parse("/sdk/weixinlogin", json, ResultCode::parseJson);
    }

    /** 合作 App 授权登录：101 带账号密码，100 交给合作 App */
    public ResultCode auth_login(String json) {
        return parse("/sdk/authlogin", json, ResultCode::authJson);
    }

    /** 账号注册 */
    public ResultCode register(String json) {
        return parse("/sdk/register", json, ResultCode::regJson);
    }

    /** 手机号 + 验证码 + 密码注册；-7 手机号已注册 */
    public ResultCode mobileRegister(String json) {
        return parse("/sdk/phoneregister", json, ResultCode::regJson);
    }

    /** 手机号 + 验证码登录（未注册的手机号先注册），回复账号与密码 */
    public ResultCode YzmRegister(String json) {
        return parse("/sdk/phonelogin", json, ResultCode::regJson);
    }

    /** 随机一个未被占用的账号名 */
    public ResultCode suijiRegister() {
        // Builds its own body holding only the appid, whereas UserOneKeyRegister sends the
        // caller's body to the same path.
        JSONObject body = new JSONObject();
        // put throws only for a null name or a non-finite number, so for string values this catch
        // is not reached.
        try {
            body.put("z", WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return randomName(body.toString());
    }

    /** 一键注册：服务器给出一个未被占用的账号名 */
    public ResultCode UserOneKeyRegister(String json) {
        // Same endpoint and parser as suijiRegister; only the body differs.
        return randomName(json);
    }

    /**
     * Shared by both random-name requests, so they use one path and one parser.
     */
    private ResultCode randomName(String json) {
        return parse("/sdk/randomname", json, ResultCode::oneregJson);
    }

    /** 发送短信验证码（b 手机号，c 用途） */
    public ResultCode getIdentifyCode(String json) {
        // The reply is read with parseOrderidJson, the same parser that bindPhone and
        // forgetPassword use.
        return parse("/sdk/code", json, ResultCode::parseOrderidJson);
    }

    /** 游客绑定手机（WancmsUserInfo.buildVisitorBindingJson：u 账号，h 手机号，i 验证码，j 密码） */
    public ResultCode bindPhone(String json) {
        return parse("/sdk/bindphone", json, ResultCode::parseOrderidJson);
    }

    /** 忘记密码（WancmsUserInfo.changePwd：z 手机号，i 验证码，c 新密码，无 c 时用 b） */
    public ResultCode forgetPassword(String json) {
        return parse("/sdk/forgetpwd", json, ResultCode::parseOrderidJson);
    }

    /** 退出登录（WancmsUserInfo.outInfoToJson） */
    public ResultCode loginOut(String json) {
        return parse("/sdk/logout", json, ResultCode::loginoutJson);
    }

    /** 账号的小号列表（TrumpetActivity），每个小号带本次签发的 sign 与 login_time */
    public ResultCode getTrumpetList(String username) {
        // The body has only username and gameid, with no appid, unlike userBody.
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("gameid", WancmsSDKAppService.gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parse("/sdk/trumpet", body.toString(), ResultCode::parseTrumpetJson);
    }

    // ---------------------------------------------------------------- 实名、防沉迷

    /** 登录后的实名提示：is_need、is_force */
    public VerifiedResult checkOpenBind(String username) {
        // checkAdult sends the same userBody to a different path and parses into the same class.
        return post("/sdk/checkbind", userBody(username), VerifiedResult.class);
    }

    /** 防沉迷检查：had_idcard、is_need、is_force */
    public VerifiedResult checkAdult(String username) {
        return post("/sdk/checkadult", userBody(username), VerifiedResult.class);
    }

    /** 提交实名信息；code "1" 成功，"-777" 须切换账号 */
    public BaseResult bindVerified(String username, String realname, String idcard) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("realname", realname);
            body.put("idcard", idcard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post("/sdk/bindverified", body.toString(), BaseResult.class);
    }

    /** 身份认证弹窗提交（i 账号，r 姓名，id 身份证号）；回复文字在 data */
    public ResultCode identify(String json) {
        return parse("/sdk/identify", json, ResultCode::parseTTBTwoJson);
    }

    /** 上报在线时间 */
    public BaseResult updateTime(String username, String gameid) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("gameid", gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post("/sdk/updatetime", body.toString(), BaseResult.class);
    }

    // ---------------------------------------------------------------- 支付

    /** 当前账号的折扣：1 可支付（discount），-51 未实名，-52 未成年 */
    public ResultCode payDiscount() {
        // currentUsername may be null; the username key is then left out of the body.
        return parse("/sdk/discount", userBody(currentUsername()), ResultCode::parseDiscountJson);
    }

    /**
     * 充值页下单支付（attach 为游戏方订单号）；回复 code 1 已支付，0 未支付，orderid 为平台订单号
     */
    public ResultCode pay(String roleid, String serverid, double money, String productname,
                          String productdesc, String attach, String paytype) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", currentUsername());
            body.put("gameid", WancmsSDKAppService.gameid);
            body.put("appid", WancmsSDKAppService.appid);
            body.put("agent", WancmsSDKAppService.agentid);
            body.put("roleid", roleid);
            body.put("serverid", serverid);
            // A NaN or infinite money makes this put throw, so the request goes out without money
            // and without every key after it.
            body.put("money", money);
            body.put("productname", productname);
            body.put("productdesc", productdesc);
            body.put("attach", attach);
            body.put("paytype", paytype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parse("/sdk/pay", body.toString(), ResultCode::parseCFTJson);
    }

    // ---------------------------------------------------------------- 游戏、角色、公告、浮点

    /** 游戏名与图标 */
    public GameInfoResult getGameInfo(String gameid) {
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", gameid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post("/sdk/gameinfo", body.toString(), GameInfoResult.class);
    }

    /** 主导航：强制更新（force_pupdate）、下载地址、登录横幅 */
    public MainNavigationBarIcon getNavigationBarIcon(String agentid, String versionName) {
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", WancmsSDKAppService.gameid);
            body.put("appid", WancmsSDKAppService.appid);
            // agent comes from the argument here, whereas pay takes WancmsSDKAppService.agentid.
            body.put("agent", agentid);
            body.put("version", versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post("/sdk/navigation", body.toString(), MainNavigationBarIcon.class);
    }

    /** 客服电话与 QQ（回复在 data） */
    public ResultCode getTelAndQQ() {
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", WancmsSDKAppService.gameid);
            body.put("appid", WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parse("/sdk/telqq", body.toString(), ResultCode::parseGFWXJson);
    }

    /**
     * 上报角色信息。调用方直接读回复的 code，所以没有回复时返回 {"code":0,"msg":...} 而不是 null。
     */
    public JSONObject setRoleDate(String roleId, String roleName, String roleLevel, String serverId,
                                  String serverName, JSONObject ext) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", currentUsername());
            body.put("gameid", WancmsSDKAppService.gameid);
            body.put("appid", WancmsSDKAppService.appid);
            body.put("roleid", roleId);
            body.put("rolename", roleName);
            body.put("rolelevel", roleLevel);
            body.put("serverid", serverId);
            body.put("servername", serverName);
            body.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reply = post("/sdk/role", body.toString());
        // A failed request and an unparsable reply both arrive here as null.
        if (reply == null) {
            reply = new JSONObject();
            try {
                reply.put("code", 0);
                reply.put("msg", "网络连接错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reply;
    }

    /** 登录公告；公告内容（JSON 文字）在 msg */
    public ResultCode getNoticeBoard(String json) {
        // Uses the same parser as the notice-read request below.
        return parse("/sdk/notice", json, ResultCode::parseNoticeBoardJson);
    }

    /** 公告已读（tt 为公告 id） */
    public ResultCode getNoticeBoardMsgChange(String json) {
        return parse("/sdk/noticeread", json, ResultCode::parseNoticeBoardJson);
    }

    /** 活动弹窗广告 */
    public OpenWindowResult getOpenWindow(String username, String gameId) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("gameid", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post("/sdk/openwindow", body.toString(), OpenWindowResult.class);
    }

    /** 浮点红点计数 */
    public RedSoptResult GetRedSopt() {
        return post("/sdk/redspot", userBody(currentUsername()), RedSoptResult.class);
    }

    /** time 之后是否有新消息：code 1 有 */
    public ResultCode getRefreshMainMessage(String gameid, String username, String time, String accessToken) {
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", gameid);
            body.put("username", username);
            body.put("time", time);
            body.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parse("/sdk/newmessage", body.toString(), ResultCode::parseGFWXJson);
    }

    /** 浮点详情页头部的用户信息 */
    public MainfragmentResult GetMainDatas() {
        return post("/sdk/maindata", userBody(currentUsername()), MainfragmentResult.class);
    }

    // ---------------------------------------------------------------- 请求

    private static String currentUsername() {
        // A null userinfo gives a null name instead of throwing.
        return WancmsSDKAppService.userinfo == null ? null : WancmsSDKAppService.userinfo.username;
    }

    /**
     * Common body of username, gameid and appid; org.json's put removes a key whose value is null,
     * so a null name or id leaves that key out.
     */
    private static String userBody(String username) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("gameid", WancmsSDKAppService.gameid);
            body.put("appid", WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /** 由 ResultCode 的解析方法填入回复；无回复时为 null */
    private ResultCode parse(String path, String json, BiConsumer<ResultCode, JSONObject> parser) {
        // The path is appended as it is, so the URL is domains followed directly by, for example,
        // "/sdk/login".
        JSONObject reply = post(path, json);
        if (reply == null) {
            return null;
        }
        ResultCode result = new ResultCode();
        // The parser fills a fresh ResultCode; which fields get set depends on the ResultCode
        // method chosen.
        parser.accept(result, reply);
        return result;
    }

    private <T> T post(String path, String json, Class<T> type) {
        String text = send(path, json);
        if (text == null) {
            return null;
        }
        try {
            // Gson's syntax errors are runtime exceptions, so malformed text becomes null; fields
            // missing from a valid reply keep their default values.
            return gson.fromJson(text, type);
        } catch (RuntimeException e) {
            Logger.msg("回复无法解析 " + path + ": " + e);
            return null;
        }
    }

    private JSONObject post(String path, String json) {
        String text = send(path, json);
        if (text == null) {
            return null;
        }
        try {
            // Text that is not a JSON object, such as an array, throws JSONException here and
            // becomes null.
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.msg("回复无法解析 " + path + ": " + e);
            return null;
        }
    }

    private String send(String path, String json) {
        try {
            // A non-200 status, a timeout and an unreachable host all end up as null here, so
            // callers see them the same way.
            return NetworkManage.getInstance().doPostHttpResponse(UConstants.domains + path, json);
        } catch (Exception e) {
            Logger.msg("请求失败 " + path + ": " + e);
            return null;
        }
    }
}
