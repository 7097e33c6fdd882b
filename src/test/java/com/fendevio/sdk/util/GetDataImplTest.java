/*
 * Calls GetDataImpl's requests against a per-test server, building request bodies with
 * WancmsUserInfo's builders and seeding or inspecting the server through its platform object.
 * setUp fixes the game and app ids, a fresh DeviceMsg and an empty current user, then points
 * UConstants.domains at the server. The login helper stores the user in
 * WancmsSDKAppService.userinfo on success, and tests log in before calls that take no username,
 * such as payDiscount and GetMainDatas. Results come back as ResultCode or typed beans, and a
 * request that gets no answer returns null.
 */
package com.fendevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.DeviceMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.TrumpetResult;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.domain.WancmsUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** GetDataImpl's calls against the platform stand-in, with the request bodies WancmsUserInfo builds. */
@RunWith(RobolectricTestRunner.class)
public class GetDataImplTest {
    private StandInServer server;
    private Context context;
    private GetDataImpl api;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // Set before any request, so every call below goes to this server.
        UConstants.domains = server.getBaseUrl();
        context = RuntimeEnvironment.getApplication();
        WancmsSDKAppService.gameid = "1001";
        WancmsSDKAppService.appid = "2002";
        // A new DeviceMsg per test, so a device id set by one test does not carry over.
        WancmsSDKAppService.dm = new DeviceMsg();
        // Cleared so no user from an earlier test counts as logged in.
        WancmsSDKAppService.userinfo = null;
        api = GetDataImpl.getInstance(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResultCode login(String username, String password) {
        WancmsUserInfo info = new WancmsUserInfo();
        info.username = username;
        info.password = password;
        ResultCode result = api.login(info.buildJson(context).toString());
        // A null result means no answer; only code 1 makes info the SDK's current user.
        if (result != null && result.code == 1) {
            WancmsSDKAppService.userinfo = info;
        }
        return result;
    }

    private WancmsUserInfo phoneUser(String phone) {
        WancmsUserInfo info = new WancmsUserInfo();
        info.phone = phone;
        // The phone doubles as the username, which the later password login with the phone relies
        // on.
        info.username = phone;
        return info;
    }

    @Test
    public void loginIssuesASignOnlyForTheRightPassword() {
        server.platform.addAccount("player01", "secret1");

        ResultCode ok = login("player01", "secret1");
        assertEquals(1, ok.code);
        assertEquals("player01", ok.username);
        // The login time comes back with the sign, and checkLogin verifies the pair on the server.
        assertTrue(ok.logintime > 0);
        assertTrue(server.platform.checkLogin("player01", ok.sign, String.valueOf(ok.logintime)));
        assertNotNull(ok.sdk_url.getUser_center_url());
        assertEquals("0", ok.rz);

        ResultCode wrong = login("player01", "secret2");
        assertEquals(-2, wrong.code);
        assertEquals("密码错误", wrong.msg);
        // A refused login carries an empty sign, not null.
        assertEquals("", wrong.sign);
    }

    @Test
    public void registerThenLoginAndNoDuplicate() {
        WancmsUserInfo info = new WancmsUserInfo();
        info.username = "newuser1";
        info.password = "abc123";
        ResultCode reg = api.register(info.buildRegisterJson().toString());
        assertEquals(1, reg.code);
        // The reply echoes the password, which then logs in.
        assertEquals("abc123", reg.password);
        assertEquals(1, login(reg.username, reg.password).code);

        // The same body again meets the duplicate-name rule, code -6.
        ResultCode again = api.register(info.buildRegisterJson().toString());
        assertEquals(-6, again.code);
        assertEquals("该账号已被注册", again.msg);

        // Only the shape of the generated name is checked: 6 to 12 letters or digits.
        ResultCode name = api.suijiRegister();
        assertEquals(1, name.code);
        assertTrue(name.username.matches("[A-Za-z0-9]{6,12}"));
    }

    @Test
    public void phoneCodesRegisterLogInAndResetThePassword() {
        WancmsUserInfo info = phoneUser("13800000001");
        info.password = "pass123";
        assertEquals(1, api.getIdentifyCode(info.buildIdentifyJson().toString()).code);
        // Picks a code that must differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        info.identifycode = "000000".equals(server.platform.codeFor("13800000001")) ? "111111" : "000000";
        assertEquals(-3, api.mobileRegister(info.buildRegisterJson().toString()).code);
        info.identifycode = server.platform.codeFor("13800000001");
        assertEquals(1, api.mobileRegister(info.buildRegisterJson().toString()).code);
        // A fresh, correct code for a phone already registered gets -7.
        api.getIdentifyCode(info.buildIdentifyJson().toString());
        info.identifycode = server.platform.codeFor("13800000001");
        assertEquals(-7, api.mobileRegister(info.buildRegisterJson().toString()).code);

        // code login of a phone nobody has: registers it and hands back a password that logs in
        WancmsUserInfo fresh = phoneUser("13800000002");
        // Requests the code with buildIdentifyJson2's body; YzmRegister then creates the account
        // and returns a password.
        api.getIdentifyCode(fresh.buildIdentifyJson2().toString());
        fresh.identifycode = server.platform.codeFor("13800000002");
        ResultCode yzm = api.YzmRegister(fresh.buildRegisterJson().toString());
        assertEquals(1, yzm.code);
        assertEquals(1, login(yzm.username, yzm.password).code);

        // forgot password: the old one stops working
        info.newpassword = "newpass9";
        api.getIdentifyCode(info.buildIdentifyJson3().toString());
        info.identifycode = server.platform.codeFor("13800000001");
        assertEquals(1, api.forgetPassword(info.changePwd().toString()).code);
        // The old password now gets -2, as any wrong password does.
        assertEquals(-2, login("13800000001", "pass123").code);
        assertEquals(1, login("13800000001", "newpass9").code);
    }

    @Test
    public void visitorIsAskedToBindAPhoneUntilItHasOne() throws Exception {
        // Both visitor logins send this device id and get the same username back.
        WancmsSDKAppService.dm.imeil = "imei-visitor-1";
        WancmsUserInfo info = new WancmsUserInfo();
        ResultCode first = api.visitorLogin(info.buildVisitorJson(context).toString());
        assertEquals(1, first.code);
        // orderid is "1" before a phone is bound and "0" after.
        assertEquals("1", first.orderid);

        WancmsUserInfo bind = phoneUser("13800000003");
        // Binds the phone to the username the visitor login generated.
        bind.username = first.username;
        api.getIdentifyCode(bind.buildIdentifyJson3().toString());
        bind.identifycode = server.platform.codeFor("13800000003");
        assertEquals(1, api.bindPhone(bind.buildVisitorBindingJson(context).toString()).code);

        ResultCode second = api.visitorLogin(info.buildVisitorJson(context).toString());
        assertEquals(first.username, second.username);
        assertEquals("0", second.orderid);
    }

    @Test
    public void noticeShowsUntilMarkedRead() throws Exception {
        server.platform.addAccount("player02", "secret1");
        String id = server.platform.addNotice("维护公告", "今晚维护");
        // The same body is sent before and after marking, so only the read mark changes the
        // answer.
        JSONObject ask = new JSONObject().put("a", "1001").put("b", "0").put("z", "player02");

        ResultCode shown = api.getNoticeBoard(ask.toString());
        assertEquals(1, shown.code);
        // The notice comes back as JSON inside msg.
        JSONObject notice = new JSONObject(shown.msg);
        assertEquals("维护公告", notice.getString("tt"));
        assertEquals(id, notice.getString("id"));
        // A body with c instead of a gets the other reply form, where tt is the number 1 and the
        // text sits under cont.
        JSONObject registerShape = new JSONObject(api.getNoticeBoard(
                new JSONObject().put("c", "1001").put("b", "0").toString()).msg);
        assertEquals(1, registerShape.getInt("tt"));
        assertEquals("今晚维护", registerShape.getString("cont"));

        JSONObject read = new JSONObject().put("c", "1001").put("b", "0").put("z", "player02").put("tt", id);
        assertEquals(1, api.getNoticeBoardMsgChange(read.toString()).code);
        // Code 0 once the notice is marked read.
        assertEquals(0, api.getNoticeBoard(ask.toString()).code);
    }

    @Test
    public void realNameDecidesTheDiscountAndPayNeedsMarkPaid() throws Exception {
        server.platform.addAccount("player03", "secret1");
        server.platform.setRealNamePolicy("player03", true, false, false);
        login("player03", "secret1");
        // With this policy, checkOpenBind asks for binding and payDiscount refuses with -51 while
        // no real name is on record.
        assertEquals("1", api.checkOpenBind("player03").getIs_need());
        assertEquals(-51, api.payDiscount().code);

        // A too-short ID number is refused with code "0".
        assertEquals("0", api.bindVerified("player03", "张三", "12345").getCode());
        // The ID's birth year is the current year minus ten, so the holder is a minor and
        // payDiscount answers -52.
        server.platform.setRealName("player03", "张三", "110101" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10) + "0101001X");
        assertEquals(-52, api.payDiscount().code);

        // An adult's ID number is accepted with code "1", after which neither check asks for
        // binding.
        BaseResult adult = api.bindVerified("player03", "张三", "110101199001011234");
        assertEquals("1", adult.getCode());
        VerifiedResult check = api.checkAdult("player03");
        assertEquals("1", check.getHad_idcard());
        assertEquals("0", check.getIs_need());
        assertEquals("0", api.checkOpenBind("player03").getIs_need());

        server.platform.setDiscount(0.8);
        ResultCode discount = api.payDiscount();
        assertEquals(1, discount.code);
        // The server's discount comes back unchanged.
        assertEquals(0.8, discount.discount, 1e-9);

        // The first pay call creates the order on the server but answers 0; after markPaid the
        // same order id answers 1 with the same orderid.
        ResultCode unpaid = api.pay("role1", "s1", 4.8, "钻石", "60钻石", "bridge-order-1", "1");
        assertEquals(0, unpaid.code);
        assertNotNull(server.platform.order("bridge-order-1"));
        server.platform.markPaid("bridge-order-1");
        ResultCode paid = api.pay("role1", "s1", 4.8, "钻石", "60钻石", "bridge-order-1", "1");
        assertEquals(1, paid.code);
        assertEquals(unpaid.orderid, paid.orderid);
    }

    @Test
    public void floatAndLoginScreenRepliesFillTheirBeans() throws Exception {
        server.platform.addAccount("player05", "secret1");
        login("player05", "secret1");
        server.platform.setLatestVersion("2.0");
        // With latest version 2.0, a caller on 1.5 is told to force-update and one on 2.0 is not.
        assertEquals(1, api.getNavigationBarIcon("0", "1.5").getData().getForce_pupdate());
        assertEquals(0, api.getNavigationBarIcon("0", "2.0").getData().getForce_pupdate());
        server.platform.setGameName("1001", "三国");
        assertEquals("三国", api.getGameInfo("1001").getData().getGamename());
        assertNotNull(api.getOpenWindow("player05", "1001").getData().getAc_url());
        server.platform.setRedSpots(1, 2, 3, 4, 5, 6);
        // Of the six values set, the sixth, 6, is the one getLog returns.
        assertEquals(6, api.GetRedSopt().getC().getPosts().getLog());

        // The id-card flag reads "0" until identify succeeds and "1" after.
        assertEquals("0", api.GetMainDatas().getC().getUinfo().getId_card());
        ResultCode identified = api.identify(new JSONObject().put("i", "player05").put("r", "李四")
                .put("id", "110101199001011234").toString());
        assertEquals(1, identified.code);
        assertEquals("1", api.GetMainDatas().getC().getUinfo().getId_card());

        assertEquals(1, api.setRoleDate("r1", "刘备", "10", "s1", "一区", new JSONObject()).getInt("code"));
        // The role sent is kept on the server as the account's last role.
        assertEquals("刘备", server.platform.lastRole("player05").get("rolename"));

        String t = "100";
        // The check value is the md5 of username, UConstants.SALFK and t: with no message the
        // answer is 0, after addMessage 1, and with a forged check value -1.
        assertEquals(0, api.getRefreshMainMessage("1001", "player05", t, Md5Util.md5("player05" + UConstants.SALFK + t)).code);
        server.platform.addMessage("player05");
        assertEquals(1, api.getRefreshMainMessage("1001", "player05", t, Md5Util.md5("player05" + UConstants.SALFK + t)).code);
        assertEquals(-1, api.getRefreshMainMessage("1001", "player05", t, "forged").code);

        // An empty auth_code gets 100 and a new code; once the server authorises it, asking again
        // gets 101 with the account's password, and an unknown code gets 0.
        ResultCode handOver = api.auth_login(new JSONObject().put("auth_code", "").toString());
        assertEquals(100, handOver.code);
        server.platform.authorize(handOver.auth_code, "player05");
        ResultCode authorized = api.auth_login(new JSONObject().put("auth_code", handOver.auth_code).toString());
        assertEquals(101, authorized.code);
        assertEquals("secret1", authorized.password);
        assertEquals(0, api.auth_login(new JSONObject().put("auth_code", "123").toString()).code);
    }

    @Test
    public void subAccountsCarrySignsUntilLogoutAndNoServerGivesNull() throws Exception {
        server.platform.addAccount("player04", "secret1");
        login("player04", "secret1");
        TrumpetResult.DataBean sub = api.getTrumpetList("player04").mdatas.get(0);
        assertEquals("1", sub.getStatus());
        // The sub-account's sign verifies for its own name and login time.
        assertTrue(server.platform.checkLogin(sub.getUsername(), sub.getSign(), sub.getLogin_time()));
        // outInfoToJson builds the logout body from the current user, including this imeil.
        WancmsSDKAppService.userinfo.imeil = "imei";

        assertEquals(1, api.loginOut(WancmsSDKAppService.userinfo.outInfoToJson().toString()).code);
        assertFalse(server.platform.isOnline("player04"));
        // After logout the list answers with code "0" in datas.
        assertEquals("0", api.getTrumpetList("player04").datas.getCode());

        // With the server stopped, requests get no answer and GetDataImpl returns null.
        server.stop();
        assertNull(login("player04", "secret1"));
        assertNull(api.checkAdult("player04"));
        // A new server is started so tearDown has one to stop.
        server = StandInServer.start(0);
    }
}
