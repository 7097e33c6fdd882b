package com.aldavio.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as Android would do it, for the demo run under Robolectric (which only records
 * startActivity/startService): starts MainActivity, builds the activities and services the app starts,
 * resumes the activity below when the top one finishes, and lets a user click, type and press back.
 * -Dlog prints the app's log.
 */
public class DemoHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** MainActivity's controller, for lifecycle steps the host takes. */
    public ActivityController<MainActivity> main;

    /** Starts MainActivity, the manifest's permissions granted (as a user who allows them). */
    public MainActivity start() throws Exception {
        if (System.getProperty("log") != null) {
            ShadowLog.stream = System.out;
        }
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.add(main);
        settle(0);
        return (MainActivity) stack.get(0).get();
    }

    /** Ends the app: its activities, top first, and its services. */
    public void stop() {
        for (int n = stack.size() - 1; n >= 0; n--) {
            ActivityController<? extends Activity> c = stack.remove(n);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        services.clear();
    }

    /** Whether a service of this class was started (and not stopped). */
    public boolean runs(Class<? extends Service> cls) {
        return services.containsKey(cls);
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper and the background work run for ms (clock included), doing the host's part. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            sleep();
            hostWork();
        } while (System.currentTimeMillis() < end);
    }

    /** Like settle, until the condition holds (false after timeoutMs). */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep();
            hostWork();
        }
        return true;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @SuppressWarnings("unchecked")
    private void hostWork() {
        ShadowApplication shadowApp = shadowOf(app);
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            Class<? extends Service> cls = (Class<? extends Service>) classOf(i);
            ServiceController<? extends Service> s = services.get(cls);
            if (s == null) {
                s = Robolectric.buildService(cls, i).create();
                services.put(cls, s);
            }
            s.withIntent(i).startCommand(0, 1);
        }
        for (Intent i; (i = shadowApp.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> s = services.remove(classOf(i));
            if (s != null) {
                s.destroy();
            }
        }
        // Robolectric hands over the newest intent first; a phone stacks the screens oldest first
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        for (Intent i : started) {
            Class<?> cls = classOf(i);
            if (cls == null) {
                System.out.println("(host) nothing here opens " + i);
                continue;
            }
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.pause();
            stack.add(Robolectric.buildActivity((Class<? extends Activity>) cls, i).setup());
            below.stop();
        }
        for (int n = stack.size() - 1; n > 0; n--) {
            ActivityController<? extends Activity> c = stack.get(n);
            if (c.get().isFinishing()) {
                boolean wasTop = n == stack.size() - 1;
                stack.remove(n);
                c.pause();
                if (wasTop) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                c.stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> classOf(Intent i) {
        try {
            return i.getComponent() == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The view with this id name: a shown one, topmost window first (dialogs, the float ball, activities),
     * else a hidden one.
     */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = windows();
        View hidden = null;
        for (int n = roots.size() - 1; n >= 0; n--) {
            View v = roots.get(n).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
            hidden = hidden == null ? v : hidden;
        }
        if (hidden == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return hidden;
    }

    /** Whether a view with this id name is on screen. */
    public boolean shown(String idName) {
        try {
            return find(idName).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** Clicks the view; a view in a list row clicks that row. */
    public void click(String idName) {
        View v = find(idName);
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** A finger's tap at the view's centre, down then up (the float ball takes touches, not clicks). */
    public void tap(String idName) {
        View v = find(idName);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * The page's part, which Robolectric's WebView doesn't run: calls METHOD(ARGS) of the JS bridge that
     * the web view with this id name offers its page as "AndroidWebView", as the page's script would.
     * Each argument is converted to its parameter's type, as the bridge does with a page's numbers and booleans.
     */
    public void js(String webIdName, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) find(webIdName)).getJavascriptInterface("AndroidWebView");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int n = 0; n < args.length; n++) {
                    Class<?> type = m.getParameterTypes()[n];
                    // a primitive's wrapper parses the text: Float.valueOf("300"), Boolean.valueOf("true")
                    values[n] = type == String.class ? args[n] : MethodType.methodType(type).wrap().returnType()
                            .getMethod("valueOf", String.class).invoke(null, args[n]);
                }
                m.setAccessible(true);
                m.invoke(bridge, values);
                return;
            }
        }
        throw new IllegalArgumentException("no JS call " + method + " with " + args.length + " arguments");
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    public void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
            return;
        }
        Activity a = top();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The demo's result text (MainActivity's sim_float_account_bt). */
    public String result() {
        return ((TextView) stack.get(0).get().findViewById(com.ywcs.lc.R.id.sim_float_account_bt)).getText().toString();
    }

    /** The float ball's image as the colour at its centre (#RRGGBB), or "none". */
    public String ballImage() {
        Drawable d = ((ImageView) find("iv_float")).getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return "none";
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return String.format("#%06X", b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF);
    }

    /** What a user sees now: top activity, its shown texts, the result text, the float ball, the latest toast and dialog. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("top activity: ").append(top().getClass().getName()).append('\n');
        texts(top().getWindow().getDecorView(), sb);
        sb.append("result: ").append(result().replace("\n", " ")).append('\n');
        if (shown("iv_float")) {
            sb.append("float ball: image ").append(ballImage()).append(", red dot ")
                    .append(shown("iv_new_message") || shown("iv_new_message2") ? "shown" : "hidden").append('\n');
        }
        String toast = ShadowToast.getTextOfLatestToast();
        sb.append("toast: ").append(toast == null ? null : toast.replace("\n", " ")).append('\n');
        Dialog d = ShadowDialog.getLatestDialog();
        sb.append("dialog: ").append(d == null ? "none" : d.getClass().getName()
                + (d.isShowing() ? " (showing)" : " (closed)")).append('\n');
        if (d != null && d.isShowing()) {
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v instanceof EditText)) {
            String id = "";
            try {
                id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) + " " : "";
            } catch (RuntimeException generatedId) {
                // an id made at run time has no name
            }
            sb.append("  ").append(id).append('"').append(((TextView) v).getText().toString().replace("\n", " "))
                    .append("\"\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
