/*
 * Drives the steps between a successful login and the sub-account choice through LoginTestSupport,
 * which holds the test server and the game and is stopped after each test. Each test sets up an
 * account and its server policy, logs in, and completes whatever the server puts in the way: phone
 * binding, a notice, the real-name dialog or the identity dialog. It then checks the server's
 * record. Where login goes on, it also checks that the sub-account picked is the username plus
 * "_1". Fragment dialogs are found by tag; the identity dialog is found as the latest dialog
 * shown.
 */
package com.fendevio.sdk.ui;

import static com.fendevio.sdk.ui.LoginTestSupport.click;
import static com.fendevio.sdk.ui.LoginTestSupport.toast;
import static com.fendevio.sdk.ui.LoginTestSupport.type;
import static com.fendevio.sdk.ui.LoginTestSupport.view;
import static com.fendevio.sdk.ui.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.view.IdentifyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What follows a successful login before the sub-account choice: notice, real name, identity, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    /**
     * Made anew in setUp for each test, so no server or login state passes from one test to the
     * next.
     */
    private LoginTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new LoginTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    private Dialog dialogOf(LoginActivity login, String tag) throws Exception {
        // The fragment is added from a callback after the login reply, so its tag may not be found
        // at once.
        assertTrue(waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null));
        // Idling lets the DialogFragment run its start, which is when its dialog is made; before
        // that getDialog can return null.
        LoginTestSupport.idle();
        return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Ids are resolved against the dialog's own context and searched in the dialog, since its
     * views are not in the activity's view hierarchy.
     */
    private static void fill(Dialog d, String id, String text) {
        ((EditText) d.findViewById(MResource.getIdByName(d.getContext(), "id", id))).setText(text);
    }

    private static void press(Dialog d, String id) {
        d.findViewById(MResource.getIdByName(d.getContext(), "id", id)).performClick();
    }

    /** The server makes a visitor account, the binding screen binds a phone with a code, then the sub-account choice. */
    @Test
    public void visitorBindsPhone() throws Exception {
        LoginActivity login = t.showLogin(false);
        // The visitor button has the server create the account, so no account is added beforehand.
        click(login, "iv_login_visitor");
        PhoneBindingActivity bind = t.open(PhoneBindingActivity.class).get();
        // Read after the visitor login because the server chooses the name, and the later checks
        // on the server's record need it.
        String visitor = WancmsSDKAppService.userinfo.username;
        type(bind, "et_bind_phone", "13900000001");
        click(bind, "btn_bind_get_code");
        // The server creates the code when the request reaches it on another thread, so the test
        // waits for it, then types the same code the server will check.
        assertTrue(waitFor(() -> t.server.platform.codeFor("13900000001") != null));
        type(bind, "et_bind_code", t.server.platform.codeFor("13900000001"));
        type(bind, "et_bind_pwd", "newpass1");
        click(bind, "btn_bind_submit");
        // The screen finishes only on a successful bind, after which the toast is read.
        assertTrue(waitFor(bind::isFinishing));
        assertEquals("绑定成功", toast());
        assertEquals("13900000001", t.server.platform.phoneOf(visitor));
        assertEquals("newpass1", t.server.platform.passwordOf(visitor));
        assertEquals(visitor + "_1", t.pickSubAccount().username);
    }

    /** The server's notice shows after login; closing it marks it read and goes on. */
    @Test
    public void noticeIsShownAndMarkedRead() throws Exception {
        t.server.platform.addAccount("notice01", "pass123");
        // addNotice returns the notice's id, which hasRead needs in order to check the read mark.
        String id = t.server.platform.addNotice("维护公告", "今晚维护");
        LoginActivity login = t.login("notice01", "pass123");
        Dialog notice = dialogOf(login, "NoticeBoardFragment");
        assertEquals("维护公告", ((TextView) notice.findViewById(MResource.getIdByName(login, "id", "tv_notice_title"))).getText().toString());
        // Closing the notice both marks it read on the server and lets the login screen finish.
        press(notice, "btn_notice_close");
        assertTrue(waitFor(login::isFinishing));
        assertTrue(t.server.platform.hasRead("notice01", id));
        assertEquals("notice01_1", t.pickSubAccount().username);
    }

    /** When the server asks, the real-name dialog binds name and id card, then login goes on. */
    @Test
    public void realNameDialogBindsIdCard() throws Exception {
        t.server.platform.addAccount("real0001", "pass123");
        // Only the first flag is on, so the real-name dialog is shown with a cancel button and no
        // identity dialog follows.
        t.server.platform.setRealNamePolicy("real0001", true, false, false);
        LoginActivity login = t.login("real0001", "pass123");
        // The real-name dialog fragment is added under the tag "tag".
        Dialog d = dialogOf(login, "tag");
        fill(d, "et_real_name", "张三");
        fill(d, "et_real_card", "11010119900101123X");
        press(d, "btn_real_submit");
        assertTrue(waitFor(login::isFinishing));
        assertEquals("11010119900101123X", t.server.platform.idcardOf("real0001"));
        assertEquals("real0001_1", t.pickSubAccount().username);
    }

    /** A forced dialog can't be skipped; a -777 reply (a minor) switches accounts. */
    @Test
    public void forcedRealNameOfMinorSwitchesAccount() throws Exception {
        t.server.platform.addAccount("real0002", "pass123");
        t.server.platform.setRealNamePolicy("real0002", true, true, false);
        LoginActivity login = t.login("real0002", "pass123");
        Dialog d = dialogOf(login, "tag");
        // With the forced flag on, the cancel button is hidden, which is how the dialog cannot be
        // skipped.
        assertEquals(View.GONE, d.findViewById(MResource.getIdByName(login, "id", "btn_real_cancel")).getVisibility());
        fill(d, "et_real_name", "李四");
        // The server answers -777 for this card, which ends the login instead of going on to a
        // sub-account.
        fill(d, "et_real_card", "110101201501011234");
        press(d, "btn_real_submit");
        assertTrue(waitFor(login::isFinishing));
        assertEquals("未成年人不可进入游戏，请切换账号", toast());
        boolean switched = false;
        // Other broadcasts may also be sent during login, so every one is scanned for the
        // SwitchAccounts action rather than only the last.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            switched |= "SwitchAccounts".equals(i.getAction());
        }
        assertTrue(switched);
        // The switch leaves the SDK logged out.
        assertFalse(WancmsSDKAppService.isLogin);
    }

    /** A login reply with rz "1" opens the identity dialog; empty fields give toasts, no answer "认证失败"; the card goes to the server. */
    @Test
    public void identityDialogOnLoginReply() throws Exception {
        t.server.platform.addAccount("ident001", "pass123");
        t.server.platform.setRealNamePolicy("ident001", false, false, true);
        LoginActivity login = t.login("ident001", "pass123");
        // The identity dialog is not a fragment, so it is found as the latest dialog shown, once
        // the login reply has opened it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        // The name is checked before the card, each with its own toast.
        press(d, "btn_identify_bind");
        assertEquals("请填写真实姓名", toast());
        fill(d, "et_identify_name", "王五");
        press(d, "btn_identify_bind");
        assertEquals("请填写身份证号", toast());
        fill(d, "et_identify_card", "110101199001011234");
        // Pointing the SDK at an address that does not answer makes this request fail while the
        // dialog stays open. The same dialog can then be pressed again once the domain is
        // restored.
        UConstants.domains = LoginTestSupport.NO_ANSWER; // the first try gets no answer
        press(d, "btn_identify_bind");
        assertTrue(waitFor(() -> "认证失败".equals(toast())));
        UConstants.domains = t.server.getBaseUrl();
        press(d, "btn_identify_bind");
        assertTrue(waitFor(login::isFinishing));
        // A successful bind dismisses the dialog as well as letting the login screen finish.
        assertFalse(d.isShowing());
        assertEquals("110101199001011234", t.server.platform.idcardOf("ident001"));
        assertEquals("ident001_1", t.pickSubAccount().username);
    }
}
