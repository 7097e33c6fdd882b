/*
 * Tests FloatDetailed, the screen a ball tap opens, with user detail01 logged in through
 * FloatTestSupport. setUp builds the activity and finds its WebView; page builds the server URL a
 * tab should load, and loaded reads the last URL Robolectric recorded. Robolectric's WebView runs
 * no script, so js calls the page's JavaScript interface methods by reflection and then drains the
 * main looper. Tests cover the header, tabs and real-name flow, real name when the header has no
 * user data, and the page-callable methods.
 */
package com.fendevio.sdk.floatwindow;

import static com.fendevio.sdk.floatwindow.FloatTestSupport.login;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.IdentifyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatDetailedTest {
    private StandInServer server;
    private FloatDetailed detail;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = FloatTestSupport.start();
        login(server, "detail01");
        detail = Robolectric.buildActivity(FloatDetailed.class).setup().get();
        web = view("main_web");
    }

    @After
    public void tearDown() throws Exception {
        FloatTestSupport.stop(server);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String id) {
        // Finds a view by its resource name through MResource and casts it to whatever type the
        // caller assigns.
        return (T) detail.findViewById(MResource.getIdByName(detail, "id", id));
    }

    private String page(String name) {
        return server.getBaseUrl() + "/appview/float/" + name;
    }

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The header from the server, the tabs and buttons open their pages, real-name goes through the identity dialog. */
    @Test
    public void headerTabsAndRealName() throws Exception {
        TextView name = view("tv_name");
        TextView realName = view("tv_real_name");
        // The header name arrives from the server in the background, so the test waits for it
        // before checking the first page loaded.
        assertTrue(waitFor(() -> "detail01".contentEquals(name.getText()), 5000));
        assertEquals(page("user"), loaded());
        // The WebView never loads insecure content into a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("平台币", ((TextView) view("tv_platform_currency")).getText().toString());
        // Each header control loads its own float page into the same WebView.
        view("ll_voucher").performClick();
        assertEquals(page("coupon"), loaded());
        view("ll_gold_coin_mall").performClick();
        assertEquals(page("trade"), loaded());
        view("iv_setting").performClick();
        assertEquals(page("message"), loaded());
        name.performClick();
        assertEquals(page("vip"), loaded());

        realName.performClick();
        IdentifyDialog dialog = (IdentifyDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(MResource.getIdByName(detail, "id", "et_identify_name"))).setText("李四");
        ((EditText) dialog.findViewById(MResource.getIdByName(detail, "id", "et_identify_card"))).setText("11010119900101002X");
        dialog.findViewById(MResource.getIdByName(detail, "id", "btn_identify_bind")).performClick();
        // Once the server accepts the bind, the label changes, the platform stores the ID number
        // and the dialog closes.
        assertTrue(waitFor(() -> "已实名".contentEquals(realName.getText()), 5000));
        assertEquals("11010119900101002X", server.platform.idcardOf("detail01"));
        assertFalse(dialog.isShowing());
    }

    /** When the server refuses the header (no user data), real-name still opens the identity dialog. */
    @Test
    public void realNameWithoutHeaderData() throws Exception {
        WancmsSDKAppService.userinfo.username = "nobody01"; // an account the server doesn't know
        detail = Robolectric.buildActivity(FloatDetailed.class).setup().get();
        // Waits until the header view's mainfragmentResult field, read by reflection, is set
        // before tapping real name.
        assertTrue(waitFor(() -> FloatTestSupport.get(detail.mainHeadView, "mainfragmentResult") != null, 5000));
        view("tv_real_name").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
    }

    private void js(String method, Object... args) throws Exception {
        // The object registered under AndroidWebView is the one page scripts would call.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count, and every match is invoked.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Runs the UI work the bridge posts to the main looper, so its effects can be checked
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's JS calls: intoApp with a game id opens its URL, share and jumpApp ask first, intoApp without a code opens nothing, hide/showHeadView, setWebHeight, payMoney, loginOut. */
    @Test
    public void pageJsCalls() throws Exception {
        // With three arguments, intoApp opens its URL at once in a VIEW intent.
        js("intoApp", "3", "https://box.example/download", "g42");
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://box.example/download", open.getDataString());

        js("share", "{\"androidParam\":\"9\",\"downurl\":\"https://box.example/share\"}");
        // share starts nothing until its confirm dialog, a DialogFragment tagged TAG, is
        // confirmed.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        DialogFragment ask = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("TAG");
        ask.getDialog().findViewById(MResource.getIdByName(detail, "id", "btn_share_confirm")).performClick();
        assertEquals("https://box.example/share", shadowOf(detail).getNextStartedActivity().getDataString());
        js("jumpApp", "https://box.example/app"); // the app isn't installed: its page, once confirmed
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        // jumpApp reuses the same confirm dialog; confirming opens the given URL.
        ask.getDialog().findViewById(MResource.getIdByName(detail, "id", "btn_share_confirm")).performClick();
        assertEquals("https://box.example/app", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        js("intoApp", "", "https://box.example/download"); // no app code: nothing opens
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        js("hideHeadView");
        assertEquals(View.GONE, view("main_ll_head").getVisibility());
        js("showHeadView");
        assertEquals(View.VISIBLE, view("main_ll_head").getVisibility());
        js("setWebHeight", 120f);
        // setWebHeight takes dp, so 120 becomes 120 × density pixels, e.g. 240 at density 2.
        assertEquals((int) (120 * detail.getResources().getDisplayMetrics().density), web.getLayoutParams().height);
        js("payMoney", "alipay", page("pay?order=5"));
        // payMoney loads the given pay URL in the same WebView.
        assertEquals(page("pay?order=5"), loaded());

        js("loginOut");
        // loginOut broadcasts SwitchAccounts and finishes the screen.
        Intent sw = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("SwitchAccounts", sw.getAction());
        assertTrue(detail.isFinishing());
    }
}
