package com.fendevio.sdk.service;

import static com.fendevio.sdk.floatwindow.FloatTestSupport.ball;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.login;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.manager;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.Predicate;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.domain.LogoutErrorMsg;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.floatwindow.FloatTestSupport;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {
    private StandInServer server;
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
    }

    @After
    public void tearDown() throws Exception {
        FloatTestSupport.stop(server);
    }

    private Activity game(Intent intent) {
        return Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    /** The started polling service is the one getInstance gives, its poll puts the red dot on the ball; once cleared, a poll with nothing new leaves it off. */
    @Test
    public void pollingShowsRedDotOnBall() throws Exception {
        login(server, "dot001");
        Activity game = game(null);
        SaveUserInfoManager.getInstance(game).saveFloatRed(true, game);
        WancmsSDKManager m = manager(game, server);
        m.showFloatView(logoutListener, game);
        View dot = ball().findViewById(MResource.getIdByName(game, "id", "iv_new_message"));
        assertEquals(View.GONE, dot.getVisibility());
        server.platform.setRedSpots(2, 0, 0, 0, 0, 0);
        server.platform.addMessage("dot001");
        assertSame(poll(game), MessagePollingService.getInstance());
        assertEquals(View.VISIBLE, dot.getVisibility());
        m.showFloatView(logoutListener, game); // the game resumes after the tap's detail page
        assertEquals(View.GONE, dot.getVisibility());
        Thread.sleep(1000); // the poll's time (in seconds) is then a later one
        poll(game);
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** Starts the polling service two of its three 10-minute ticks in, so its first tick polls; waits for both replies. */
    private MessagePollingService poll(Activity game) throws Exception {
        SaveUserInfoManager prefs = SaveUserInfoManager.getInstance(game);
        String before = prefs.getMessageTime(game);
        return poll(service -> !before.equals(prefs.getMessageTime(game)));
    }

    /** Starts the polling service so that its first tick polls; waits until the poll is done. */
    private MessagePollingService poll(Predicate<MessagePollingService> done) throws Exception {
        ServiceController<MessagePollingService> polling = Robolectric.buildService(MessagePollingService.class);
        java.lang.reflect.Field ticks = MessagePollingService.class.getDeclaredField("currentTime");
        ticks.setAccessible(true);
        ticks.setInt(polling.get(), 2);
        polling.create();
        try {
            assertTrue(waitFor(() -> done.test(polling.get()), 5000));
        } finally {
            polling.destroy();
        }
        return polling.get();
    }

    /** A tick that polls while nobody is logged in leaves the polling scheduled. */
    @Test
    public void pollWithNobodyLoggedInKeepsPolling() throws Exception {
        poll(service -> FloatTestSupport.get(service, "currentTime").equals(0)
                && ((ScheduledThreadPoolExecutor) FloatTestSupport.get(service, "executorService")).getQueue().size() == 1);
    }

    /** WancmsSDKManager.recycle saves the logout time, tells the server, hides the ball, stops the service and tells the listener. */
    @Test
    public void recycleLogsOut() throws Exception {
        login(server, "out001");
        Activity game = game(null);
        WancmsSDKManager m = manager(game, server);
        m.showFloatView(logoutListener, game);
        assertTrue(server.platform.isOnline("out001"));
        m.recycle(game);
        assertTrue(SaveUserInfoManager.getInstance(game).get("logout_time").contains("out001"));
        assertTrue(waitFor(() -> loggedOut[0] != null, 5000));
        assertEquals("out001", loggedOut[0]);
        assertFalse(WancmsSDKAppService.isLogin);
        assertFalse(server.platform.isOnline("out001"));
        assertEquals(View.GONE, ball().getVisibility());
        assertEquals(WancmsSDKAppService.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }

    /** A channel from the install link replaces agentid and is kept for the next start. */
    @Test
    public void installChannelIsSaved() throws Exception {
        Activity game = game(new Intent(Intent.ACTION_VIEW, Uri.parse("lcgame://open?channel=ch77")));
        manager(game, server);
        assertEquals("ch77", WancmsSDKAppService.agentid);
        FloatTestSupport.set(WancmsSDKManager.class, "instance", null);
        manager(game(null), server);
        assertEquals("ch77", WancmsSDKAppService.agentid);
    }
}
