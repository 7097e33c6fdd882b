package com.aldavio.demo;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.aldavio.sdk.msdk.SIMGameSDK;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.UConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The demo as a user runs it, against the stand-in: the app known to the bridge server, one account. */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoTestCase {
    static final String PASSWORD = "pass123";
    StandInServer server;
    DemoHost host;
    MainActivity main;

    @Before
    public void startDemo() throws Exception {
        server = StandInServer.start(0);
        server.bridge.registerApp("1001", appKey());
        server.platform.addAccount("player1", PASSWORD);
        server.platform.addAccount("player2", PASSWORD);
        SIMGameSDK.sdkUrl = server.getBaseUrl() + "/msdk";
        // singletons of the last test's app
        ReflectionHelpers.setStaticField(SIMGameSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(WancmsSDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatViewImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatViewImpl.class, "mFloatLayout", null);
        ReflectionHelpers.setStaticField(FloatViewImpl.class, "isInitFloat", false);
        FloatViewImpl.logoutlistener = null;
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.isopenfloat = false;
        WancmsSDKAppService.userinfo = null;
        LoginMsgConfig.MAIN_URL = null;
        host = new DemoHost();
        main = host.start();
        host.waitFor(() -> !host.result().isEmpty(), 5000);
        UConstants.domains = server.getBaseUrl(); // after init, which reads the manifest's address
    }

    /** The key the bridge stand-in knows the demo app by. */
    String appKey() {
        return "YOUR_APP_KEY";
    }

    @After
    public void stopDemo() {
        host.stop();
        server.stop();
    }

    /** Fills in the login screen the demo opened and picks the first sub-account; waits for the result. */
    void logIn(String username, String resultPrefix) {
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity, 5000));
        host.type("et_username", username);
        host.type("et_pwd", PASSWORD);
        host.click("btn_login");
        assertTrue(host.waitFor(() -> host.top() instanceof TrumpetActivity
                && ((ListView) host.find("lv_trumpet")).getChildCount() > 0, 5000));
        host.click("tv_trumpet_name");
        assertTrue(host.result(), host.waitFor(() -> host.result().startsWith(resultPrefix), 5000));
    }

    /** The token the demo shows in its result text. */
    String shownToken() {
        return host.result().split("token:\n")[1].split("\n")[0];
    }
}
