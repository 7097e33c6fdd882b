package com.aldavio.demo;

import com.aldavio.sdk.msdk.module.init.GetGameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Not a test: the demo's start. Starts the stand-in server on 127.0.0.1:8765 (where the game config and
 * the manifest point), starts MainActivity under Robolectric and carries out the steps of -Dsteps, printing
 * what a user sees after each one.
 * <pre>
 * mvn -q test -Dtest=RunActivity -Daccount=demo01:123456 -Dsteps="click:tv_help,type:et_username=demo01,\
 *     type:et_pwd=123456,click:btn_login,click:tv_trumpet_name"
 * </pre>
 * Steps (comma-separated): click:ID, tap:ID (touch down and up), type:ID=TEXT, back, wait:SECONDS (ID = a view's id name), and
 * js:METHOD[=ARG;ARG] for a call the float page's script makes (Robolectric's WebView runs no script).
 * -Daccount=NAME:PASSWORD gives the platform stand-in that account first; -Dlog prints the app's log.
 * Each step is followed by 1.5 s of the app's time (main looper and background work).
 */
@RunWith(RobolectricTestRunner.class)
public class RunActivity {
    /** The demo's app key (MainActivity.appkey): the bridge stand-in knows the app by it. */
    private static final String APP_KEY = "YOUR_APP_KEY";

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(8765);
        DemoHost host = new DemoHost();
        try {
            server.bridge.registerApp(GetGameConfig.read(RuntimeEnvironment.getApplication()).getAppid(), APP_KEY);
            String account = System.getProperty("account");
            if (account != null) {
                String[] a = account.split(":", 2);
                server.platform.addAccount(a[0], a[1]);
            }
            host.start();
            host.settle(1500);
            System.out.println("== started\n" + host.screen());
            String steps = System.getProperty("steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
                String[] s = step.trim().split(":", 2);
                switch (s[0]) {
                    case "click":
                        host.click(s[1]);
                        break;
                    case "type":
                        String[] kv = s[1].split("=", 2);
                        host.type(kv[0], kv[1]);
                        break;
                    case "tap":
                        host.tap(s[1]);
                        break;
                    case "js":
                        String[] call = s[1].split("=", 2);
                        host.js("main_web", call[0], call.length > 1 ? call[1].split(";") : new String[0]);
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        host.settle((long) (Double.parseDouble(s[1]) * 1000));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step " + step);
                }
                host.settle(1500);
                System.out.println("== " + step.trim() + "\n" + host.screen());
            }
        } finally {
            host.stop();
            server.stop();
        }
    }
}
