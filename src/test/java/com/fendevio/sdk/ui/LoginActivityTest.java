/*
 * Drives the SDK's login screen end to end under Robolectric: most tests open LoginActivity
 * through LoginTestSupport the way the SDK manager does, type into and click views found by
 * resource name, then advance the main looper until a toast, a finished screen or a listener
 * callback appears. Requests go to a per-test server whose platform object is seeded with
 * accounts, versions and codes and then queried to check signs and online state. A successful
 * login is followed to the sub-account screen, where picking the first row yields the
 * LogincallBack the tests compare. Setup gives each test fresh SDK statics and its own server, and
 * teardown stops that server.
 */
package com.fendevio.sdk.ui;

import static com.fendevio.sdk.ui.LoginTestSupport.click;
import static com.fendevio.sdk.ui.LoginTestSupport.idle;
import static com.fendevio.sdk.ui.LoginTestSupport.toast;
import static com.fendevio.sdk.ui.LoginTestSupport.type;
import static com.fendevio.sdk.ui.LoginTestSupport.view;
import static com.fendevio.sdk.ui.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.fendevio.sdk.widget.dialog.UpdataDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric simulates the views, toasts, popups, permissions and started intents, and shadowOf
 * reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A new helper per test; it is also the OnLoginListener whose success and error fields the
     * tests read.
     */
    private LoginTestSupport t;

    @Before
    public void setUp() throws Exception {
        // The constructor resets the SDK statics, grants permissions, starts a server and points
        // UConstants.domains at it, so each test begins logged out.
        t = new LoginTestSupport();
    }

    @After
    public void tearDown() {
        // Stops this test's server; UConstants.domains keeps pointing at it until the next setUp
        // assigns a new address.
        t.stop();
    }

    /** Account login ends in the sub-account choice, which reports that sub-account's login. */
    @Test
    public void accountLoginEndsInSubAccountChoice() throws Exception {
        // Seeds the server so the credentials typed below are accepted.
        t.server.platform.addAccount("tester01", "pass123");
        LoginActivity login = t.showLogin(true);
        type(login, "et_username", "tester01");
        type(login, "et_pwd", "pass123");
        click(login, "btn_login");
        // waitFor gives up after about ten seconds, so a screen that never finishes fails here
        // instead of hanging.
        assertTrue(waitFor(login::isFinishing));

        // pickSubAccount opens the TrumpetActivity started by the login and clicks its first row;
        // the returned callback is what that click reported.
        LogincallBack back = t.pickSubAccount();
        // The first sub-account is named after the account with the suffix _1.
        assertEquals("tester01_1", back.username);
        // The sign and login time handed to the game must verify on the server for the sub-account
        // name, not for the main account.
        assertTrue(t.server.platform.checkLogin("tester01_1", back.sign, String.valueOf(back.logintime)));
        // setUp reset this static flag to false, so only this login can have set it.
        assertTrue(WancmsSDKAppService.isLogin);
    }

    /** A wrong password shows the server's message and reports the error; the screen stays. */
    @Test
    public void wrongPasswordReportsServerMessage() throws Exception {
        t.server.platform.addAccount("tester02", "pass123");
        LoginActivity login = t.login("tester02", "wrong99");
        // The error arrives through loginError on the helper; waiting on it rather than on the
        // toast makes sure the request has finished.
        assertTrue(waitFor(() -> t.error != null));
        assertEquals("密码错误", toast());
        // -2 is the same wrong-password code the server gives GetDataImpl directly.
        assertEquals(-2, t.error.code);
        // Unlike a success, an error leaves LoginActivity running.
        assertFalse(login.isFinishing());
    }

    /** Login rules: the eye shows the password; empty fields and an unticked agreement stop before the server. */
    @Test
    public void loginFormRules() throws Exception {
        LoginActivity login = t.showLogin(false);
        EditText pwd = (EditText) view(login, "et_pwd");
        // One click on the eye switches the field to a visible-password input type, reported as
        // both flags combined.
        click(login, "iv_pwdishow");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT, pwd.getInputType());
        // Each later click fills one more field, so the toast names the first unmet rule in the
        // order account, password, agreement.
        click(login, "btn_login");
        assertEquals("请输入账号", toast());
        type(login, "et_username", "tester03");
        click(login, "btn_login");
        assertEquals("请输入密码", toast());
        type(login, "et_pwd", "pass123");
        // The agreement box starts ticked, so this single click unticks it.
        click(login, "iv_agree2");
        click(login, "btn_login");
        assertEquals("请勾选用户协议和隐私政策", toast());
        // This login icon only answers with a not-yet-available toast.
        click(login, "iv_login_qq");
        assertEquals("敬请期待", toast());
        // Idles so any request started by these clicks would have time to report; none may reach
        // loginError.
        idle();
        assertNull(t.error);
    }

    /** A saved WeChat login type asks for WeChat on resume, which is not installed. */
    @Test
    public void savedWeChatLoginAsksForWeChat() throws Exception {
        // Stores the login type before the screen opens, so its resume handling takes the
        // saved-type branch.
        SaveUserInfoManager.getInstance(RuntimeEnvironment.getApplication()).save("LoginType", "weixin");
        t.showLogin(false);
        // No such app is installed under Robolectric, so the screen stops at the install toast.
        assertEquals("请安装微信后再进行授权登录！", toast());
    }

    /** Without quick login the form shows the last account; the arrow lists, picks and deletes saved ones. */
    @Test
    public void savedAccountsList() throws Exception {
        // These accounts are saved in the local database only; no login is submitted in this test.
        UserLoginInfoDao dao = UserLoginInfoDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveUserLoginInfo("saved001", "pass123");
        dao.saveUserLoginInfo("saved002", "pass123");
        LoginActivity login = t.showLogin(false);
        EditText name = (EditText) view(login, "et_username");
        // The form is filled asynchronously; the last saved account, saved002, is the one shown.
        assertTrue(waitFor(() -> "saved002".equals(name.getText().toString())));
        // Without quick login the quick panel stays hidden even though saved accounts exist.
        assertEquals(View.GONE, view(login, "ll_quick_login").getVisibility());

        click(login, "iv_userselect");
        // The arrow shows the saved accounts in a PopupWindow, which the shadow application keeps
        // as its latest.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 holds saved001, so the list is in save order while the form shows the newest.
        list.performItemClick(null, 0, 0);
        assertEquals("saved001", name.getText().toString());

        click(login, "iv_userselect");
        // Builds row 1's view and clicks its delete button, which removes saved002 from both the
        // database and the adapter.
        list.getAdapter().getView(1, null, list).findViewById(MResource.getIdByName(login, "id", "ib_delete")).performClick();
        assertFalse(dao.findUserLoginInfoByName("saved002"));
        assertEquals(1, list.getAdapter().getCount());
    }

    /** A saved account logs in by itself from the quick panel after 2.5 s. */
    @Test
    public void quickLoginLogsInBySavedAccount() throws Exception {
        t.server.platform.addAccount("quick001", "pass123");
        // The account is saved locally and also exists on the server, so the automatic login can
        // succeed.
        UserLoginInfoDao.getInstance(RuntimeEnvironment.getApplication()).saveUserLoginInfo("quick001", "pass123");
        LoginActivity login = t.showLogin(true);
        // With quick=true and a saved account, the quick panel replaces the login form.
        assertEquals(View.VISIBLE, view(login, "ll_quick_login").getVisibility());
        assertEquals(View.GONE, view(login, "rl_login").getVisibility());
        // waitFor's ten seconds cover the 2.5 s delay plus the request.
        assertTrue(waitFor(login::isFinishing));
        // The sub-account name shows the saved account was the one used.
        assertEquals("quick001_1", t.pickSubAccount().username);
    }

    /** "切换账号" on the quick panel stops the automatic login and shows the form. */
    @Test
    public void cutLoginStopsQuickLogin() throws Exception {
        t.server.platform.addAccount("quick002", "pass123");
        UserLoginInfoDao.getInstance(RuntimeEnvironment.getApplication()).saveUserLoginInfo("quick002", "pass123");
        LoginActivity login = t.showLogin(true);
        click(login, "tv_cut_login");
        assertEquals(View.VISIBLE, view(login, "rl_login").getVisibility());
        // Sleeps past the 2.5 s delay, then idles so a pending automatic login would have run; the
        // account must still be offline on the server.
        Thread.sleep(3000);
        idle();
        assertFalse(t.server.platform.isOnline("quick002"));
        assertFalse(login.isFinishing());
    }

    /** The code tab checks the phone, gets a code from the server (no answer: "参数错误"), counts down and logs the phone in. */
    @Test
    public void phoneCodeLogin() throws Exception {
        LoginActivity login = t.showLogin(false);
        // The code tab swaps in its own layout.
        click(login, "login_ll_yzm");
        assertEquals(View.VISIBLE, view(login, "login_rl_yzm").getVisibility());
        // Seven digits fail the phone check before any request is made.
        type(login, "et_phone", "1380000");
        click(login, "btn_get_identifycode");
        assertEquals("手机号码为空或者非11位数字号码", toast());
        type(login, "et_phone", "13800000001");
        Thread.sleep(1100); // Util.isFastClick lets one click a second through
        // The next code request goes to an address with no listener and fails, which the screen
        // reports with the toast asserted below.
        UConstants.domains = LoginTestSupport.NO_ANSWER;
        click(login, "btn_get_identifycode");
        assertTrue(waitFor(() -> "参数错误".equals(toast())));
        // Restores the server address before the retry.
        UConstants.domains = t.server.getBaseUrl();
        // A second pause, because the failed click also counted against the one-click-a-second
        // limit.
        Thread.sleep(1100);
        click(login, "btn_get_identifycode");
        // codeFor stays null until the server has issued a code for that phone.
        assertTrue(waitFor(() -> t.server.platform.codeFor("13800000001") != null));
        assertTrue(waitFor(() -> "获取验证码成功,请查看手机!".equals(toast())));
        // The button stays unclickable while its countdown runs.
        assertFalse(view(login, "btn_get_identifycode").isClickable());

        // Types the code issued by the server, read back from its platform object.
        type(login, "et_normal_account", t.server.platform.codeFor("13800000001"));
        click(login, "btn_login_zym");
        assertTrue(waitFor(login::isFinishing));
        // A phone logged in by code gets sub-account names built from the phone number.
        assertEquals("13800000001_1", t.pickSubAccount().username);
    }

    /** The service icon opens the service page in its dialog. */
    @Test
    public void serviceDialogLoadsServicePage() throws Exception {
        LoginActivity login = t.showLogin(false);
        click(login, "login_server");
        // The dialog is a fragment, so it is added only after the main looper runs.
        idle();
        // Looked up by the tag the screen uses, which is ServerDialog's class name.
        DialogFragment f = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(ServerDialog.class.getName());
        WebView web = (WebView) f.getDialog().findViewById(MResource.getIdByName(login, "id", "wv_server"));
        // The username parameter is empty because nobody is logged in.
        assertEquals(t.server.getBaseUrl() + "/appview/kefu/myservice?username=", shadowOf(web).getLastLoadedUrl());
    }

    /** The app's own version opens the login screen; a forced update shows the update dialog instead, its buttons open the two URLs. */
    @Test
    public void forcedUpdateShowsUpdateDialog() throws Exception {
        t.server.platform.setLatestVersion("1.0"); // the manifest's versionName
        // With the latest version equal to the app's, this showLogin opens the login screen
        // normally, and the helper takes its intent from the queue.
        t.showLogin(false);
        // Raising the latest version turns the next showLogin into a forced update.
        t.server.platform.setLatestVersion("99.0");
        // Called directly, not through t.showLogin, because no LoginActivity is expected now.
        WancmsSDKManager.getInstance(t.game).showLogin(t.game, true, t);
        // The version check is answered asynchronously, so the test waits for the dialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        // Each button starts an activity whose data is a download URL on the configured server.
        d.findViewById(MResource.getIdByName(t.game, "id", "btn_updata_app")).performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(t.server.getBaseUrl() + "/appview/download/box", app.getDataString());
        d.findViewById(MResource.getIdByName(t.game, "id", "btn_updata_game")).performClick();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The game link carries more after its path, so only its prefix is checked.
        assertTrue(game.getDataString().startsWith(t.server.getBaseUrl() + "/appview/download/game"));
        // The queue is empty after the two intents: neither click started anything else, and the
        // second showLogin started no login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** With the partner app installed, its authorisation (100) hands over; once authorised, 101 logs in. */
    @Test
    public void partnerAppAuthorisationLogsIn() throws Exception {
        t.server.platform.addAccount("auth0001", "pass123");
        // Registers a package under the partner's name with Robolectric's package manager, so the
        // screen sees it as installed.
        PackageInfo partner = new PackageInfo();
        partner.packageName = UConstants.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        LoginActivity login = t.showLogin(true);
        // With the partner installed, the screen shows the authorisation panel.
        assertEquals(View.VISIBLE, view(login, "quick_login_ll_all").getVisibility());
        click(login, "quick_login_tv_submit");
        // The one-element array lets the lambda keep the intent once found, because
        // getNextStartedActivity removes it from the queue.
        Intent[] handOver = new Intent[1];
        assertTrue(waitFor(() -> handOver[0] != null
                || (handOver[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // The hand-over opens UConstants.jumpActivity and carries the auth code the server issued
        // with code 100.
        assertEquals(UConstants.jumpActivity, handOver[0].getComponent().getClassName());
        // Authorising that code on the server is what makes the next auth request answer 101.
        t.server.platform.authorize(handOver[0].getStringExtra("authcode"), "auth0001");
        // Pausing and resuming the screen makes it ask again with the same code, and the login
        // completes from that answer.
        t.loginController.pause().resume();
        assertTrue(waitFor(login::isFinishing));
        assertEquals("auth0001_1", t.pickSubAccount().username);
    }

    /** When the game's info got no answer, the hand-over to the partner app still goes, without the game's name. */
    @Test
    public void partnerAppHandOverWithoutGameInfo() throws Exception {
        PackageInfo partner = new PackageInfo();
        partner.packageName = UConstants.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        // Calls showLogin directly and peeks at the started intent without taking it, so t.open
        // can take it next.
        WancmsSDKManager.getInstance(t.game).showLogin(t.game, true, t);
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // While the screen is created the server is unreachable, so the game-info request it makes
        // fails.
        UConstants.domains = LoginTestSupport.NO_ANSWER; // the login screen's own requests
        LoginActivity login = t.open(LoginActivity.class).get();
        // Restored before the click, so the hand-over request itself reaches the server.
        UConstants.domains = t.server.getBaseUrl();
        click(login, "quick_login_tv_submit");
        Intent[] handOver = new Intent[1];
        assertTrue(waitFor(() -> handOver[0] != null
                || (handOver[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(UConstants.jumpActivity, handOver[0].getComponent().getClassName());
        // The game's name is left out of the intent rather than holding back the hand-over.
        assertNull(handOver[0].getStringExtra("gamename"));
    }

    /** SMS denied makes the code button warn; storage denied closes the screen with its toast. */
    @Test
    public void deniedPermissions() throws Exception {
        // Overrides two of the grants made in the helper's constructor.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECEIVE_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = t.showLogin(false);
        // The screen's last permission request names exactly two permissions; the second screen
        // gets them back below.
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Delivers only the SMS denial, by hand, so the screen keeps running and remembers the
        // refusal.
        login.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        click(login, "login_ll_yzm");
        type(login, "et_phone", "13800000009");
        // With SMS refused, the code button warns instead of staying silent.
        click(login, "btn_get_identifycode");
        assertEquals("您未授权接收短信权限，可能接收不到信息！", toast());

        // A second screen receives a denial for each permission it asked for; with storage refused
        // it shows the toast and finishes itself.
        LoginActivity second = t.showLogin(false);
        second.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("您必须同意读取存储卡权限，否则无法进入游戏！", toast());
        assertTrue(second.isFinishing());
    }
}
