/*
 * Drives the demo through DemoTestCase's host, starting each test from a freshly initialised demo
 * with player1 and player2 registered. It checks the text after init and a login through the SDK's
 * login screen and sub-account pick. It also checks the wrong-password message, changing account
 * and the game-config toast.
 */
package com.aldavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Init, login, change account and game config. */
public class DemoLoginTest extends DemoTestCase {
    @Test
    public void initStartsThePlatformSdk() {
        // Init succeeded, so the platform SDK's app, anti-addiction and message-polling services
        // must all be running.
        assertEquals("初始化成功", host.result());
        assertTrue(host.runs(WancmsSDKAppService.class));
        assertTrue(host.runs(AntiAddictionService.class));
        assertTrue(host.runs(MessagePollingService.class));
    }

    @Test
    public void loginShowsTheBridgeToken() {
        host.click("tv_help");
        logIn("player1", "登陆成功:");
        String token = shownToken();
        // The bridge resolves the token the demo shows to a user whose name starts with the
        // platform account's name.
        assertTrue(server.bridge.userOf(token).startsWith("player1"));
        assertTrue(host.result(), host.result().contains("appid:1001") && host.result().contains("cchid:10"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        host.click("tv_help");
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity, 5000));
        host.type("et_username", "player1");
        host.type("et_pwd", "wrong");
        host.click("btn_login");
        assertTrue(host.waitFor(() -> host.result().startsWith("登陆失败 ： "), 5000));
        // The failure text ends with the same message the SDK toasted, so the server's own message
        // reaches the demo.
        assertTrue(host.result().endsWith(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeAccountGivesANewToken() {
        host.click("tv_help");
        logIn("player1", "登陆成功:");
        String first = shownToken();
        host.click("message");
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity, 5000));
        // Change account reopens the login screen with quick login off; the default true makes the
        // check fail if the extra is missing.
        assertFalse(host.top().getIntent().getBooleanExtra("isShowQuikLogin", true));
        logIn("player2", "主动切换账号成功:");
        // The second login yields a different token, and the bridge maps it to player2.
        assertNotEquals(first, shownToken());
        assertTrue(server.bridge.userOf(shownToken()).startsWith("player2"));
    }

    @Test
    public void gameConfigToast() {
        host.click("ll_floating_box");
        assertEquals("appid:1001 \ncchid:10", ShadowToast.getTextOfLatestToast());
    }
}
