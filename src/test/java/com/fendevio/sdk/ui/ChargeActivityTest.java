/*
 * Tests the payment path. WancmsSDKManager.showPay checks the logged-in account's id card on the
 * test server. It then opens ChargeActivity, asks for the real name first (-51), or stops with a
 * toast for a minor (-52). The class is its own OnPaymentListener, so paymentSuccess and
 * paymentError store their arguments in fields the tests then check. Each test logs in straight
 * through GetDataImpl and sets the server's discount, paid mark or id card. It then calls showPay
 * and clicks through the screen or dialog that appears.
 */
package com.fendevio.sdk.ui;

import static com.fendevio.sdk.ui.LoginTestSupport.click;
import static com.fendevio.sdk.ui.LoginTestSupport.toast;
import static com.fendevio.sdk.ui.LoginTestSupport.view;
import static com.fendevio.sdk.ui.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The charge screen as WancmsSDKManager.showPay opens it, with the discount rules (-51, -52) before it, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest implements OnPaymentListener {
    private LoginTestSupport t;
    /**
     * JUnit makes a new instance for each test, so both fields start null, and a null one means
     * that callback never ran.
     */
    private PaymentCallbackInfo paid;
    private PaymentErrorMsg failed;

    @Before
    public void setUp() throws Exception {
        t = new LoginTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Override
    public void paymentSuccess(PaymentCallbackInfo info) {
        paid = info;
    }

    @Override
    public void paymentError(PaymentErrorMsg msg) {
        failed = msg;
    }

    /** A logged-in account (as the login screen leaves it) with this id card on record, or none. */
    private void loggedIn(String username, String idcard) throws Exception {
        t.server.platform.addAccount(username, "pass123");
        // Passing null leaves the account with no card on record, which the -51 test relies on.
        if (idcard != null) {
            t.server.platform.setRealName(username, "赵六", idcard);
        }
        // Logs in through GetDataImpl with no login screen, then sets by hand the static login
        // state that the login screen would leave.
        ResultCode r = GetDataImpl.getInstance(t.game).login(new JSONObject().put("z", username).put("b", "pass123").toString());
        WancmsSDKAppService.userinfo = new WancmsUserInfo();
        WancmsSDKAppService.userinfo.username = r.username;
        WancmsSDKAppService.isLogin = true;
    }

    private ChargeActivity pay(String attach) throws Exception {
        // The price goes in as the string "6"; attach is the key the server's order lookup uses in
        // these tests.
        WancmsSDKManager.getInstance(t.game).showPay(t.game, "role01", "6", "s1", "60元宝", "元宝", attach, this);
        // The charge screen that showPay starts is built through t.open so its views can be read.
        return t.open(ChargeActivity.class).get();
    }

    private static String text(ChargeActivity c, String id) {
        return ((TextView) view(c, id)).getText().toString();
    }

    /** Role, product, price and price × discount show; an unpaid order reports the failure and closes. */
    @Test
    public void unpaidOrderReportsError() throws Exception {
        loggedIn("pay00001", "110101199001011234");
        // With a discount of 0.8 the price of 6 shows as 4.8, since 6 × 0.8 = 4.8, and the same
        // 4.8 is stored as the order's money.
        t.server.platform.setDiscount(0.8);
        ChargeActivity charge = pay("order-1");
        assertEquals("role01", text(charge, "tv_charge_role"));
        assertEquals("60元宝", text(charge, "tv_charge_product"));
        // The price string "6" is shown as a number, hence "6.0".
        assertEquals("6.0", text(charge, "tv_charge_money"));
        assertEquals("4.8", text(charge, "tv_charge_discount_money"));
        // Paying makes the screen check the order with the server; an unpaid order closes it and
        // reaches paymentError, not paymentSuccess.
        click(charge, "btn_charge_pay");
        assertTrue(waitFor(charge::isFinishing));
        assertEquals("支付失败，订单未支付", failed.msg);
        assertNull(paid);
        assertEquals(4.8, (Double) t.server.platform.order("order-1").get("money"), 0.001);
        assertEquals("unpaid", t.server.platform.order("order-1").get("status"));
    }

    /** An order the server has marked paid reports success. */
    @Test
    public void paidOrderReportsSuccess() throws Exception {
        loggedIn("pay00002", "110101199001011234");
        // Marked paid before the screen opens, so the check after the pay button finds it paid.
        t.server.platform.markPaid("order-2");
        ChargeActivity charge = pay("order-2");
        click(charge, "btn_charge_pay");
        assertTrue(waitFor(charge::isFinishing));
        assertEquals("支付成功", toast());
        // The money reported is the 6.0 given to showPay.
        assertEquals(6.0, paid.money, 0.001);
        assertNull(failed);
    }

    /** -51: no id card on record asks for the real name first, then opens the charge screen. */
    @Test
    public void realNameBeforePayWhenNoIdCard() throws Exception {
        loggedIn("pay00003", null);
        // Called directly rather than through pay(), because no charge screen opens until the real
        // name is bound.
        WancmsSDKManager.getInstance(t.game).showPay(t.game, "role01", "6", "s1", "60元宝", "元宝", "order-3", this);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog2));
        assertEquals("支付前请实名认证", toast());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(MResource.getIdByName(t.game, "id", "et_real_name"))).setText("赵六");
        ((EditText) d.findViewById(MResource.getIdByName(t.game, "id", "et_real_card"))).setText("110101199001011234");
        d.findViewById(MResource.getIdByName(t.game, "id", "btn_real_submit")).performClick();
        // Submitting binds the card on the server, closes the dialog and goes on to open the
        // charge screen.
        ChargeActivity charge = t.open(ChargeActivity.class).get();
        assertFalse(d.isShowing());
        assertEquals("role01", text(charge, "tv_charge_role"));
        assertEquals("110101199001011234", t.server.platform.idcardOf("pay00003"));
    }

    /** -52: a minor can't pay; no charge screen opens. */
    @Test
    public void minorCannotPay() throws Exception {
        // The server treats this card as a minor's, so showPay gets -52.
        loggedIn("pay00004", "110101201501011234");
        WancmsSDKManager.getInstance(t.game).showPay(t.game, "role01", "6", "s1", "60元宝", "元宝", "order-4", this);
        assertTrue(waitFor(() -> "未成年人不可支付".equals(toast())));
        // Idling first runs anything the reply has still posted, so the null that follows means no
        // activity was started.
        LoginTestSupport.idle();
        assertNull(org.robolectric.Shadows.shadowOf(t.game).getNextStartedActivity());
    }

    /** The exit dialog's confirm quits through the listener; cancel only closes it. */
    @Test
    public void signOutDialog() throws Exception {
        boolean[] quit = new boolean[1];
        // The listener is a lambda that sets a flag in a one-element array, since a lambda cannot
        // reassign a local.
        WancmsSDKManager.getInstance(t.game).showdialog(t.game, () -> quit[0] = true);
        Dialog d = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog; the flag stays false.
        d.findViewById(MResource.getIdByName(t.game, "id", "btn_sign_out_cancel")).performClick();
        assertFalse(quit[0]);
        assertFalse(d.isShowing());
        // The dismissed dialog is not reused; a second call shows a new one, which getLatestDialog
        // then returns.
        WancmsSDKManager.getInstance(t.game).showdialog(t.game, () -> quit[0] = true);
        ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(t.game, "id", "btn_sign_out_confirm")).performClick();
        assertTrue(quit[0]);
    }
}
