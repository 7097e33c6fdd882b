/*
 * Exercises the demo's pay, exit and role-report buttons and checks what reaches the bridge and
 * platform sides of the server. Pay is tried before login, then after login, where the first
 * attempt asks for real name and leaves an unpaid order, and a second order marked paid succeeds.
 * Exit opens the sign-out dialog and reports one exit event; cancelling keeps the activity, while
 * confirming completes an explicit exit call. Role reports reach the bridge for three actions and,
 * after login, the platform.
 */
package com.aldavio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.aldavio.sdk.msdk.SIMGameSDK;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.SDKConstant;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.SignOutDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Pay, exit and role reports. */
public class DemoPayRoleExitTest extends DemoTestCase {
    @Test
    public void payIsRefusedBeforeLoginThenAsksRealNameAndIsUnpaidOrPaid() {
        host.click("wancms_re13");
        // Without login the demo reports pay failure and the bridge records no order.
        assertTrue(host.waitFor(() -> host.result().equals("支付失败"), 5000));
        assertTrue(server.bridge.orders.isEmpty());

        host.click("tv_help");
        logIn("player1", "登陆成功:");
        host.click("wancms_re13");
        // The first pay after login asks for real name before the charge screen opens.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog2, 5000));
        host.type("et_real_name", "张三");
        host.type("et_real_card", "110101199001011234");
        host.click("btn_real_submit");
        assertTrue(host.waitFor(() -> host.top() instanceof ChargeActivity, 5000));
        Map<String, String> order = server.bridge.orders.get(0);
        // The charge screen's attach extra is the bridge order's moid, and the order was placed
        // with the token the demo shows, which ties the two sides together.
        assertEquals(order.get("moid"), host.top().getIntent().getStringExtra("attach"));
        assertEquals(shownToken(), order.get("access_token"));
        host.click("btn_charge_pay");
        // This order was never marked paid on the platform, so paying reports failure.
        assertTrue(host.waitFor(() -> host.result().equals("支付失败"), 5000));

        host.click("wancms_re13");
        assertTrue(host.waitFor(() -> host.top() instanceof ChargeActivity, 5000));
        // Marking the second order paid by its attach id makes the same button report success;
        // this time the charge screen opens without the real-name dialog.
        server.platform.markPaid(host.top().getIntent().getStringExtra("attach"));
        host.click("btn_charge_pay");
        assertTrue(host.waitFor(() -> host.result().equals("支付成功"), 5000));
    }

    @Test
    public void minorCannotPay() {
        server.platform.setRealName("player2", "李四", "110101201501011234");
        host.click("tv_help");
        logIn("player2", "登陆成功:");
        host.click("wancms_re13");
        // With the real name and ID registered for player2, the SDK refuses payment with the minor
        // toast, and the charge screen never opens.
        assertTrue(host.waitFor(() -> "未成年人不可支付".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(host.top() instanceof ChargeActivity);
    }

    @Test
    public void exitShowsTheSignOutDialog() {
        host.back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignOutDialog && dialog.isShowing());
        // Showing the dialog sends exactly one event to the bridge, the exit-enter event.
        assertTrue(host.waitFor(() -> server.bridge.events.size() == 1, 5000));
        assertEquals(SDKConstant.EVENT_EXIT_ENTER, server.bridge.events.get(0).get("event"));
        host.click("btn_sign_out_cancel");
        // Cancel closes the dialog and leaves the main activity running.
        assertFalse(dialog.isShowing() || main.isFinishing());

        // A one-element array lets the anonymous listener hand the bundle back to the test method.
        final Bundle[] quit = new Bundle[1];
        SIMGameSDK.getInstance().exit(main, new SIMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                quit[0] = bundle;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        host.click("btn_sign_out_confirm");
        // Confirming completes the exit call, so onSuccess has run with a bundle by the time the
        // assertion checks.
        assertTrue(quit[0] != null);
    }

    @Test
    public void roleReportsReachTheirServers() {
        host.click("root_view");
        host.click("iv_agree");
        host.click("sim_login_home_phoneReg");
        // The three demo buttons send create, upgrade and update reports to the bridge in that
        // order, each with every submit field.
        assertTrue(host.waitFor(() -> server.bridge.roles.size() == 3, 5000));
        String[] actions = {SDKConstant.SUBMIT_ACTION_CREATE, SDKConstant.SUBMIT_ACTION_UPGRADE,
                SDKConstant.SUBMIT_ACTION_UPDATE};
        for (int i = 0; i < 3; i++) {
            Map<String, String> report = server.bridge.roles.get(i);
            assertEquals(actions[i], report.get("action"));
            assertTrue(report.keySet().containsAll(java.util.Arrays.asList(SDKConstant.SUBMIT_SERVER_ID,
                    SDKConstant.SUBMIT_SERVER_NAME, SDKConstant.SUBMIT_ROLE_ID, SDKConstant.SUBMIT_ROLE_NAME,
                    SDKConstant.SUBMIT_ROLE_LEVEL, SDKConstant.SUBMIT_BALANCE, SDKConstant.SUBMIT_VIP,
                    SDKConstant.SUBMIT_PARTYNAME, SDKConstant.SUBMIT_TIME_CREATE, SDKConstant.SUBMIT_TIME_LEVELUP,
                    SDKConstant.SUBMIT_EXTRA)));
        }
        assertEquals("100009", server.bridge.roles.get(2).get(SDKConstant.SUBMIT_ROLE_ID));

        host.click("menu_item");
        // Before login the platform-side role report is refused with a login prompt.
        assertTrue(host.waitFor(() -> "请先登录!".equals(ShadowToast.getTextOfLatestToast()), 2000));
        host.click("tv_help");
        logIn("player1", "登陆成功:");
        host.click("menu_item");
        // After login the report reaches the platform and is stored under the account name.
        assertTrue(host.waitFor(() -> server.platform.lastRole("player1") != null, 5000));
        assertEquals("100008", server.platform.lastRole("player1").get("roleid"));
    }
}
