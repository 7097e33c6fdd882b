/*
 * Drives the login activity's register, phone-register, one-key, identity, forgotten-password and
 * agreement pages through Robolectric, using LoginTestSupport to click, type and find views by
 * resource name. Each test starts on a fresh login page and a fresh server from setUp, and stops
 * both in tearDown. Server round trips are asynchronous, so results are awaited with waitFor
 * before the test checks toasts, dialogs and WebView URLs on screen, and the accounts, passwords,
 * phones and codes that the server's platform holds. Setting UConstants.domains to NO_ANSWER makes
 * the next requests get no answer, and restoring it to the server's base URL lets them through
 * again.
 */
package com.fendevio.sdk.view;

import static com.fendevio.sdk.ui.LoginTestSupport.NO_ANSWER;
import static com.fendevio.sdk.ui.LoginTestSupport.click;
import static com.fendevio.sdk.ui.LoginTestSupport.toast;
import static com.fendevio.sdk.ui.LoginTestSupport.type;
import static com.fendevio.sdk.ui.LoginTestSupport.view;
import static com.fendevio.sdk.ui.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatTestSupport;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.LoginTestSupport;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** The pages the login screen pushes: register, forgotten password, agreements. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Created anew for each test. Its server field is the backend whose platform state the tests
     * seed and read back.
     */
    private LoginTestSupport t;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        t = new LoginTestSupport();
        // Every test begins on the login page that this activity shows.
        login = t.showLogin(false);
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Waits until the newest dialog is a RegisterDialog, failing the test if none appears, and
     * returns that dialog for press or findViewById.
     */
    private Dialog registerDialog() throws Exception {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view inside a dialog, resolving its id by resource name through the dialog's own
     * context.
     */
    private static void press(Dialog d, String id) {
        d.findViewById(MResource.getIdByName(d.getContext(), "id", id)).performClick();
    }

    /** A random account registers, the dialog shows account and password, "不再提示" is kept. */
    @Test
    public void accountRegisterShowsRegisterDialog() throws Exception {
        // The random-account button fills the account field asynchronously, so the test waits for
        // text starting with u before it reads the name.
        click(login, "tv_register");
        EditText account = (EditText) view(login, "et_normal_account");
        click(login, "btn_get_suiji");
        assertTrue(waitFor(() -> account.getText().toString().startsWith("u")));
        String name = account.getText().toString();
        type(login, "et_pwd", "pass123");
        click(login, "btn_game_in");
        Dialog d = registerDialog();
        // The dialog label is the prefix 账号： followed by the generated account name.
        assertEquals("账号：" + name, ((TextView) d.findViewById(MResource.getIdByName(login, "id", "tv_register_account"))).getText().toString());
        press(d, "tv_register_no_prompt");
        // Pressing the no-prompt view stores its text under IsShowDialog, the key that
        // SaveUserInfoManagerTest also uses.
        assertEquals("不再提示", SaveUserInfoManager.getInstance(login).get("IsShowDialog"));
        // After registering, the sub-account picked is the name with suffix _1, and the server
        // holds the typed password.
        assertEquals(name + "_1", t.pickSubAccount().username);
        assertEquals("pass123", t.server.platform.passwordOf(name));
    }

    /** Register rules: account and password must be 6-12 letters or digits; the agreement must be ticked. */
    @Test
    public void registerRules() throws Exception {
        click(login, "tv_register");
        // Each submit is rejected on a different rule: first the account length, then the password
        // length.
        type(login, "et_normal_account", "abc");
        type(login, "et_pwd", "pass123");
        click(login, "btn_game_in");
        assertEquals("账号只能由6到12位英文或数字组成", toast());
        type(login, "et_normal_account", "abcdef1");
        type(login, "et_pwd", "12");
        click(login, "btn_game_in");
        assertEquals("密码只能由6到12位英文或数字组成", toast());
        // This click unticks the agreement, so the third submit fails only on the agreement rule.
        click(login, "iv_agree");
        click(login, "btn_game_in");
        assertEquals("您还没有同意用户协议!", toast());
        // Idling runs any queued work, so the null password shows that none of the three rejected
        // submits registered abcdef1.
        LoginTestSupport.idle();
        assertNull(t.server.platform.passwordOf("abcdef1"));
    }

    /** Phone register with a code logs the phone in without the register dialog. */
    @Test
    public void phoneRegisterWithCode() throws Exception {
        click(login, "tv_register");
        // On the phone form, et_username takes the phone number and et_normal_account then takes
        // the code.
        click(login, "btn_normalregister");
        type(login, "et_username", "13700000001");
        // The first code request gets no answer and shows the 参数错误 toast. Restoring the host lets
        // the second request reach the server.
        UConstants.domains = NO_ANSWER;
        click(login, "btn_get_identifycode");
        assertTrue(waitFor(() -> "参数错误".equals(toast())));
        UConstants.domains = t.server.getBaseUrl();
        click(login, "btn_get_identifycode");
        assertTrue(waitFor(() -> t.server.platform.codeFor("13700000001") != null));
        // The code is read from the server's record and typed into et_normal_account.
        type(login, "et_normal_account", t.server.platform.codeFor("13700000001"));
        type(login, "et_pwd", "pass123");
        click(login, "btn_game_in");
        // A phone register logs in directly, so success is seen as the activity finishing rather
        // than as a register dialog.
        assertTrue(waitFor(login::isFinishing));
        assertEquals("13700000001_1", t.pickSubAccount().username);
        assertEquals("13700000001", t.server.platform.phoneOf("13700000001"));
    }

    /** The one-key panel registers the account the server names with the password typed there. */
    @Test
    public void oneKeyRegister() throws Exception {
        click(login, "tv_register");
        // The one-key panel's username field is filled asynchronously with the account the server
        // names, hence the wait on its length.
        click(login, "text_yijian");
        assertEquals(View.VISIBLE, view(login, "rl_yijianzhuce").getVisibility());
        EditText name = (EditText) view(login, "et_username");
        assertTrue(waitFor(() -> name.getText().length() > 0));
        type(login, "edit_password", "onekey12");
        click(login, "yijian_sure");
        // Confirming the register dialog completes the flow, after which the server holds the
        // password typed on the panel.
        press(registerDialog(), "btn_register_enter");
        assertEquals("onekey12", t.server.platform.passwordOf(name.getText().toString()));
        assertEquals(name.getText() + "_1", t.pickSubAccount().username);
    }

    /** After a register, an identity request with no answer says so; a notice request with none still shows the register dialog. */
    @Test
    public void registerGoesOnWhenRequestsGetNoAnswer() throws Exception {
        click(login, "tv_register");
        // The register page object is fetched from the login activity by the name register, so its
        // private step can be called directly.
        RegisterView register = (RegisterView) FloatTestSupport.get(login, "register");
        ResultCode reply = new ResultCode();
        reply.rz = "1"; // the login reply after the register asks for identity
        WancmsSDKAppService.userinfo = new WancmsUserInfo(); // as that login keeps it
        WancmsSDKAppService.userinfo.username = "ident002";
        // With no answer from the host, both the identity request and the notice request that
        // follow it fail.
        UConstants.domains = NO_ANSWER;
        // getLoginNoticeBoard is private, so reflection calls it with the reply whose rz of 1
        // makes it open the identity dialog.
        Method next = RegisterView.class.getDeclaredMethod("getLoginNoticeBoard", ResultCode.class);
        next.setAccessible(true);
        next.invoke(register, reply);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(MResource.getIdByName(login, "id", "et_identify_name"))).setText("王五");
        ((EditText) d.findViewById(MResource.getIdByName(login, "id", "et_identify_card"))).setText("110101199001011234");
        press(d, "btn_identify_bind");
        assertTrue(waitFor(() -> "认证失败".equals(toast())));
        // Cancelling identity leads on to the notice request, which also gets no answer, yet
        // registerDialog must still find the register dialog.
        press(d, "btn_identify_cancel");
        registerDialog();
    }

    /** Phone, code and new password change it on the server; back on the login page the old one fails. */
    @Test
    public void forgottenPasswordIsChanged() throws Exception {
        // The account and its phone are seeded first, because the forget page is given only the
        // phone and the password that changes is forget01's.
        t.server.platform.addAccount("forget01", "oldpass1");
        t.server.platform.setPhone("forget01", "13800000002");
        click(login, "btn_forget");
        type(login, "et_forget_phone", "13800000002");
        click(login, "btn_forget_get_code");
        assertTrue(waitFor(() -> t.server.platform.codeFor("13800000002") != null));
        type(login, "et_forget_code", t.server.platform.codeFor("13800000002"));
        type(login, "et_forget_pwd", "newpass2");
        click(login, "btn_forget_submit");
        // On success the page returns to login, which shows as btn_login existing again.
        assertTrue(waitFor(() -> view(login, "btn_login") != null));
        assertEquals("newpass2", t.server.platform.passwordOf("forget01"));

        // Logging in with the old password must fail: t.error gets set and the toast reads 密码错误.
        type(login, "et_username", "forget01");
        type(login, "et_pwd", "oldpass1");
        click(login, "btn_login");
        assertTrue(waitFor(() -> t.error != null));
        assertEquals("密码错误", toast());
    }

    /** The agreement and privacy pages load their URLs; back returns to the login page. */
    @Test
    public void agreementPages() throws Exception {
        click(login, "tv_user_aggrement2");
        WebView web = (WebView) view(login, "wv_content");
        // The WebView loads the server's base URL plus the agreement path, and its shadow reports
        // the last URL loaded.
        assertEquals(t.server.getBaseUrl() + "/appview/agreement/user", shadowOf(web).getLastLoadedUrl());
        click(login, "tv_back");
        click(login, "tv_user_privacy2");
        web = (WebView) view(login, "wv_content");
        assertEquals(t.server.getBaseUrl() + "/appview/agreement/privacy", shadowOf(web).getLastLoadedUrl());
        click(login, "tv_back");
        assertNotNull(view(login, "btn_login"));

        // Two agreement views sit on different activities. After the current loading dialog is
        // dismissed, restarting the first page's load must open its dialog on the login activity,
        // not on the activity created second.
        UserAgreementView first = new UserAgreementView(login); // each page's loading dialog goes to its own activity
        new UserAgreementView(Robolectric.buildActivity(Activity.class).setup().get());
        web = (WebView) first.getContentView().findViewById(MResource.getIdByName(login, "id", "wv_content"));
        // Clearing the loading dialog that is showing means the next one can come only from the
        // onPageStarted call below.
        DialogUtil.dismissDialog();
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // The dialog's context wraps an activity, so its base context shows which page's activity
        // opened it.
        assertSame(login, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
