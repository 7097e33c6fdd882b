/*
 * Robolectric tests that each start from a logged-in demo, driven through the DemoHost held as
 * host and a test server, and check the float ball. Setup logs in as player1 before each test. The
 * tests then follow the ball through pause, stop, restart and destroy; switch accounts by
 * broadcast and check that the new token reaches payment; and return to login from the float menu
 * before changing account.
 */
package com.aldavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldavio.sdk.msdk.api.gamesdk.SdklBroadcastReceiver;
import com.fendevio.sdk.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** After a login: the ball's image, lifecycle, switch from the float, back to login and its replay. */
public class DemoFloatTest extends DemoTestCase {
    @Before
    public void logInFirst() {
        host.click("tv_help");
        logIn("player1", "登陆成功:");
    }

    @Test
    public void floatFollowsTheLifecycle() {
        // waitFor keeps running the looper and host work, polling for up to 5 seconds, because the
        // ball appears only after asynchronous work.
        assertTrue(host.waitFor(() -> host.shown("iv_float"), 5000));
        // snapped to the left edge, the ball holds the stand-in's float_left.png (teal)
        assertTrue(host.waitFor(() -> "#00897B".equals(host.ballImage()), 5000));
        host.main.pause().stop();
        // Stopping the activity hides the ball, and restarting and resuming it shows the ball
        // again.
        assertFalse(host.shown("iv_float"));
        host.main.restart().resume();
        assertTrue(host.shown("iv_float"));
        host.main.pause().stop().destroy();
        // After destroy, no SdklBroadcastReceiver may remain registered with the application.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof SdklBroadcastReceiver));
    }

    @Test
    public void switchFromTheFloatReportsToTheSwitchListener() {
        String first = shownToken();
        // A SwitchAccounts broadcast with msg loginOut triggers the same switch the float's menu
        // would.
        main.sendBroadcast(new Intent("SwitchAccounts").putExtra("msg", "loginOut"));
        logIn("player2", "悬浮窗切换账号成功:");
        assertNotEquals(first, shownToken());
        // The server bridge maps the newly shown token to a user whose name begins with player2.
        assertTrue(server.bridge.userOf(shownToken()).startsWith("player2"));
        host.click("wancms_re13"); // a pay after the switch goes with the new token
        assertTrue(host.waitFor(() -> !server.bridge.orders.isEmpty(), 5000));
        // The first order's access_token must equal the token shown after the switch, not the old
        // one.
        assertEquals(shownToken(), server.bridge.orders.get(0).get("access_token"));
    }

    @Test
    public void backToLoginHoldsTheLoginUntilChangeAccount() {
        String first = shownToken();
        host.click("float_item_logout_lay");
        // The logout item removes the ball before the second login.
        assertFalse(host.shown("iv_float"));
        logIn("player2", "重制游戏状态，回到登陆界面，调用切换账号接口");
        host.click("message");
        assertTrue(host.waitFor(() -> host.result().startsWith("主动切换账号成功:"), 5000));
        // After the change-account click, the result text reports success and LoginActivity is no
        // longer the top screen.
        assertFalse(host.top() instanceof LoginActivity);
        assertNotEquals(first, shownToken());
        assertTrue(server.bridge.userOf(shownToken()).startsWith("player2"));
    }
}
