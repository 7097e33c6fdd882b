package com.fendevio.sdk.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.FloatViewConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared set-up of the float and service tests: the stand-in, a login, fresh SDK singletons. */
public class FloatTestSupport {
    public static StandInServer start() throws Exception {
        reset();
        StandInServer server = StandInServer.start(0);
        UConstants.domains = server.getBaseUrl();
        return server;
    }

    /** Stops the stand-in and leaves no SDK singleton behind for other test classes. */
    public static void stop(StandInServer server) throws Exception {
        server.stop();
        reset();
    }

    private static void reset() throws Exception {
        set(WancmsSDKManager.class, "instance", null);
        set(FloatViewImpl.class, "instance", null);
        set(FloatViewImpl.class, "mFloatLayout", null);
        set(FloatViewImpl.class, "isInitFloat", false);
        set(FloatViewImpl.class, "isLeft", true);
        FloatViewImpl.logoutlistener = null;
        set(FloatWindowManager.class, "instance", null);
        set(MessagePollingService.class, "leftImageWeakReference", null);
        set(MessagePollingService.class, "rightImageWeakReference", null);
        set(MessagePollingService.class, "service", new MessagePollingService());
        set(MessagePollingService.class, "isLeft", true);
        set(AntiAddictionService.class, "isLoop", true);
        FloatViewConfig.ANIMATOR_RUNNING = false;
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.userinfo = null;
        LoginMsgConfig.MAIN_URL = null;
    }

    /** Logs the account in on the stand-in and keeps the reply as LoginActivity and LoginView do. */
    public static void login(StandInServer server, String username) throws Exception {
        WancmsSDKAppService.dm = Util.getDeviceData(RuntimeEnvironment.getApplication(), 1);
        server.platform.addAccount(username, "pass123");
        ResultCode r = GetDataImpl.getInstance(RuntimeEnvironment.getApplication())
                .login(new JSONObject().put("z", username).put("b", "pass123").toString());
        WancmsSDKAppService.userinfo = new WancmsUserInfo();
        WancmsSDKAppService.userinfo.username = r.username;
        LoginMsgConfig.MAIN_URL = r.sdk_url;
        WancmsSDKAppService.isLogin = true;
    }

    /** The SDK as the bridge starts it, then pointed at the stand-in (the manifest names a fixed port). */
    public static WancmsSDKManager manager(Activity activity, StandInServer server) {
        WancmsSDKManager m = WancmsSDKManager.getInstance(activity);
        UConstants.domains = server.getBaseUrl();
        return m;
    }

    /** The float ball's window content. */
    public static RelativeLayout ball() throws Exception {
        return (RelativeLayout) getStatic(FloatViewImpl.class, "mFloatLayout");
    }

    /** Idles the main looper until the condition holds (asked once per turn) or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // counted in sleeps: Robolectric's clock doesn't follow real time
        for (long i = 0; i < millis / 10; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static Object get(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
