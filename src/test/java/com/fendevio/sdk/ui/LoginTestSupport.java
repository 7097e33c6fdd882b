/*
 * Prepares each login test and drives its screens: the constructor clears the SDK's static login
 * state and manager singleton, grants permissions, starts a server, builds a plain Activity as the
 * game and points UConstants.domains at the server. The same object is passed to the SDK as the
 * login listener, so loginSuccess and loginError keep the latest reported result in public fields.
 * Screens are built only from intents the SDK started: showLogin asks WancmsSDKManager to start
 * LoginActivity, and open takes the matching intent off the application's started-activity queue.
 * waitFor and idle advance the main looper between short sleeps so background work can post its
 * results.
 */
package com.fendevio.sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.view.RegisterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared set-up of the login-screen tests: the stand-in, fresh SDK state, the game's activity. */
public class LoginTestSupport implements OnLoginListener {
    /** A server address where nothing listens: requests get no answer. */
    public static final String NO_ANSWER = "http://127.0.0.1:1";
    public final StandInServer server;
    /**
     * A bare Activity that the SDK manager receives as its context and as the caller of showLogin.
     */
    public final Activity game;
    /**
     * Null until a login is reported; each report overwrites it.
     */
    public LogincallBack success;
    public LoginErrorMsg error;
    /**
     * Controller of the screen the latest showLogin opened, kept so tests can pause and resume it.
     */
    public ActivityController<LoginActivity> loginController;

    public LoginTestSupport() throws Exception {
        set(WancmsSDKManager.class, "instance", null);
        // These statics outlive a test, so each is reset to the logged-out state.
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.userinfo = null;
        WancmsSDKAppService.sms_flag = true;
        RegisterView.isSelfRegister = false;
        // Granted up front so screens do not stop at a permission request; individual tests can
        // deny some again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
        server = StandInServer.start(0);
        // setup() takes the game activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        WancmsSDKManager.getInstance(game);
        UConstants.domains = server.getBaseUrl();
    }

    @Override
    public void loginSuccess(LogincallBack callBack) {
        success = callBack;
    }

    @Override
    public void loginError(LoginErrorMsg errorMsg) {
        error = errorMsg;
    }

    /** Opens the login screen the way the bridge does (WancmsSDKManager.showLogin). */
    public LoginActivity showLogin(boolean quick) throws Exception {
        WancmsSDKManager.getInstance(game).showLogin(game, quick, this);
        loginController = open(LoginActivity.class);
        return loginController.get();
    }

    /** Opens the login screen without quick login and submits this account. */
    public LoginActivity login(String username, String password) throws Exception {
        LoginActivity login = showLogin(false);
        type(login, "et_username", username);
        type(login, "et_pwd", password);
        click(login, "btn_login");
        return login;
    }

    /** Waits for the sub-account screen, picks the first sub-account and returns the reported login. */
    public LogincallBack pickSubAccount() throws Exception {
        TrumpetActivity trumpet = open(TrumpetActivity.class).get();
        ListView list = (ListView) view(trumpet, "lv_trumpet");
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return success;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the next started activity of that class and runs it. */
    public <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll removes one intent from the queue, and intents for other classes are
            // dropped, not put back.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        // waitFor's result is not used; this check turns a timeout into a failure that names the
        // class.
        if (found[0] == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        // Builds the screen with the SDK's own intent, so its extras are present.
        ActivityController<T> c = Robolectric.buildActivity(type, found[0]).setup();
        // Idles so requests the screen starts on creation can post their results.
        idle();
        return c;
    }

    /** Idles the main looper until the condition holds (at most 10 s); returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep plus an idle, about 10 s; the condition is checked
        // before each round, so one that already holds returns at once.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the last round, so a condition met by the final idle still
        // counts.
        return condition.getAsBoolean();
    }

    /** Lets the background tasks started so far end. */
    public static void idle() throws InterruptedException {
        // Thirty rounds of 10 ms sleep and idle, about 0.3 s; it waits a fixed time and checks
        // nothing.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static View view(Activity a, String id) {
        // Resolves the id by name through MResource and searches the whole window.
        return a.getWindow().getDecorView().findViewById(MResource.getIdByName(a, "id", id));
    }

    public static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    public static void click(Activity a, String id) {
        // performClick runs the view's click listener at once on this thread.
        view(a, id).performClick();
    }

    public void stop() {
        server.stop();
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        // Works only for static fields, since the target passed to f.set is null; setAccessible
        // lets it reach private ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
