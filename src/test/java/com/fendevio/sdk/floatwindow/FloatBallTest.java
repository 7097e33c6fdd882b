/*
 * Tests the SDK's floating ball on a bare Activity, with a user logged in and a local server
 * supplied by FloatTestSupport. The ball is shown through WancmsSDKManager.showFloatView, and its
 * position is read from the WindowManager.LayoutParams of the view FloatTestSupport.ball returns.
 * The main looper is advanced by hand with idle, and touches are synthetic MotionEvents, so drag,
 * snap and tap timing are under the test's control. Tests cover placement, dragging, rotation and
 * tapping, the logout menu item and the once-a-day activity ad.
 */
package com.fendevio.sdk.floatwindow;

import static com.fendevio.sdk.floatwindow.FloatTestSupport.ball;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.login;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.manager;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.FloatViewConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.LogoutErrorMsg;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private StandInServer server;
    private Activity game;
    /**
     * Holds the username passed to logoutSuccess, so a test can see which account the ball logged
     * out.
     */
    private final String[] loggedOut = new String[1];
    private final OnLogoutListener logoutListener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack back) {
            loggedOut[0] = back.username;
        }

        @Override
        public void logoutError(LogoutErrorMsg msg) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = FloatTestSupport.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        FloatTestSupport.stop(server);
    }

    /**
     * Runs main-looper work due within the given time, which drives the ball's delayed snaps and
     * animations.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends one synthetic event at view coordinates x, y with equal down and event times, then
     * recycles it.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * The ball's current window layout; x is the edge it is pinned to after a snap.
     */
    private static WindowManager.LayoutParams at() throws Exception {
        return (WindowManager.LayoutParams) ball().getLayoutParams();
    }

    /** The ball shows after login, snaps left, follows a drag, snaps right, re-pins on rotation; a tap opens FloatDetailed. */
    @Test
    public void ballShowsSnapsDragsAndOpensDetail() throws Exception {
        LoginMsgConfig.LOGOPIC = null; // no image address: the ball keeps its bundled picture
        login(server, "ball001");
        WancmsSDKManager m = manager(game, server);
        // Once the manager exists, the game activity requests landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        m.showFloatView(logoutListener, game);
        // idle(0) runs only work already queued, which is enough to attach the ball.
        idle(0);
        assertTrue(ball().isAttachedToWindow());
        assertEquals(View.VISIBLE, ball().getVisibility());
        idle(2500);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // After 2.5 s with no touch the ball has snapped to the left edge, x = 0.
        assertEquals(0, at().x);

        View iv = ball().findViewById(MResource.getIdByName(game, "id", "iv_float"));
        assertNotNull(((ImageView) iv).getDrawable());
        touch(iv, MotionEvent.ACTION_DOWN, 20, 100);
        touch(iv, MotionEvent.ACTION_MOVE, width * 3 / 4, 200);
        // While moving, the ball centres on the finger: x is the touch x minus half the icon's
        // width, e.g. on a 1080 px screen with a 100 px icon, 810 - 50 = 760.
        assertEquals(width * 3 / 4 - iv.getMeasuredWidth() / 2, at().x);
        Thread.sleep(300); // a press longer than the tap timeout is a drag
        touch(iv, MotionEvent.ACTION_UP, width * 3 / 4, 200);
        idle(1500);
        // Released in the right half, the ball snaps to x equal to the full screen width.
        assertEquals(width, at().x);
        assertTrue(waitFor(() -> !FloatViewConfig.ANIMATOR_RUNNING, 2000));
        ShadowActivity shadow = shadowOf(game);
        // A drag starts no activity.
        assertEquals(null, shadow.getNextStartedActivityForResult());

        // Switching to landscape changes the display width, and checkHorizontalAndVertical re-pins
        // the ball to the new right edge.
        RuntimeEnvironment.setQualifiers("+land");
        int landWidth = game.getResources().getDisplayMetrics().widthPixels;
        assertTrue(landWidth != width);
        m.checkHorizontalAndVertical(game);
        assertEquals(landWidth, at().x);

        touch(iv, MotionEvent.ACTION_DOWN, landWidth - 10, 200);
        // A down and up with no pause in between counts as a tap, which starts FloatDetailed for a
        // result with the ball's request code.
        touch(iv, MotionEvent.ACTION_UP, landWidth - 10, 200);
        ShadowActivity.IntentForResult detail = shadow.getNextStartedActivityForResult();
        assertEquals(FloatDetailed.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(FloatViewImpl.INTO_MAIN_REQUEST_CODE, detail.requestCode);
    }

    /** The ball's logout item tells the listener, closes the ball and opens the login screen with the manager's login listener. */
    @Test
    public void logoutItemClosesBallAndReopensLogin() throws Exception {
        OnLoginListener loginListener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
            }
        };
        WancmsSDKManager m = manager(game, server);
        // showLogin runs first so the manager holds loginListener; the login activity it starts is
        // taken off the queue before the ball is shown.
        m.showLogin(game, true, loginListener);
        assertTrue(waitFor(() -> shadowOf(game).getNextStartedActivity() != null, 5000));
        login(server, "ball002");
        m.showFloatView(logoutListener, game);
        idle(0);
        RelativeLayout ball = ball();
        // The item menu is already visible right after showFloatView.
        assertEquals(View.VISIBLE, ball.findViewById(MResource.getIdByName(game, "id", "item_lay")).getVisibility());
        ball.findViewById(MResource.getIdByName(game, "id", "float_item_logout_lay")).performClick();
        assertEquals("ball002", loggedOut[0]);
        // Logout clears the service's static login flag at once, and the ball is detached after
        // the next looper turn.
        assertFalse(WancmsSDKAppService.isLogin);
        idle(0);
        assertFalse(ball.isAttachedToWindow());
        Intent[] login = new Intent[1];
        // The assignment inside the lambda keeps the intent, since getNextStartedActivity removes
        // it from the queue.
        assertTrue(waitFor(() -> (login[0] = shadowOf(game).getNextStartedActivity()) != null, 5000));
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertFalse(login[0].getBooleanExtra("isShowQuikLogin", true));
        // The reopened login screen has quick login off and uses the same listener passed to
        // showLogin.
        assertSame(loginListener, LoginActivity.loginlistener);
    }

    /** With huodong_status "1" the server's ad shows after huodong_time seconds, once a day per user; a tap opens FloatDetailed at its URL. */
    @Test
    public void activityAdShowsOnceADay() throws Exception {
        // Login settings with status "1" turn the ad on, and the ad image and target page are
        // registered on the platform.
        server.platform.setLoginSettings("1", 1, 0);
        server.platform.setOpenWindowAd(server.getBaseUrl() + "/img/ad.png", server.getBaseUrl() + "/appview/huodong/7");
        login(server, "ball003");
        manager(game, server).showFloatView(logoutListener, game);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(MResource.getIdByName(game, "id", "image")).performClick();
        // Tapping the image closes the dialog and opens FloatDetailed at the ad's target URL.
        assertFalse(ad.isShowing());
        Intent detail = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatDetailed.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/appview/huodong/7", detail.getStringExtra("url"));

        // Clearing the manager singleton makes showFloatView run again as a new manager for the
        // same user on the same day.
        FloatTestSupport.set(WancmsSDKManager.class, "instance", null);
        manager(game, server).showFloatView(logoutListener, game);
        waitFor(() -> false, 2500);
        // After 2.5 s the latest dialog is still the first ad, so no second ad appeared.
        assertSame(ad, ShadowDialog.getLatestDialog());
    }
}
