/*
 * Runs InitTask, AutoLoginTask, RequestHelper and RateLimiter against a local HTTP server started
 * for each test. configure writes the WOA_ meta-data that the library reads into the shadowed
 * package info, with WOA_HOST pointing at the server or left out. Tests execute AsyncTasks, pump
 * the main looper until they finish, and then check callback codes, ReportConstants.reportType,
 * the rows kept in the message-body database, and the records the server received. Uploads run in
 * the background, so server records are polled with a deadline rather than read once.
 */
package com.quararex.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** InitTask, AutoLoginTask, RequestHelper and RateLimiter, against the woa stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WoaServerTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server's URL is taken from getBaseUrl after start, so no address is written into the
        // tests.
        server = StandInServer.start(0);
        app = RuntimeEnvironment.getApplication();
        configure(server.getBaseUrl());
        // The limiter's timer is static, so without this reset an auto-login from an earlier test
        // could rate-limit the first one here.
        RateLimiter.resetTimer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's manifest meta-data, as AppInfo reads it. */
    private void configure(String host) {
        Bundle metaData = new Bundle();
        // A null host leaves the bundle empty, so appid, areaid and host are all absent, as for an
        // unconfigured game.
        if (host != null) {
            metaData.putString("WOA_APPID", "7001");
            metaData.putString("WOA_AREAID", "3");
            metaData.putString("WOA_HOST", host);
        }
        // The bundle replaces the meta-data in the package info Robolectric keeps for this app,
        // which is where the application info is read from.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Sleeps in 10 ms steps and idles the main looper so onPostExecute can run, for up to 10
     * seconds, then fails unless the task is FINISHED.
     */
    private static void finish(AsyncTask task) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    /**
     * Polls every 10 ms for up to 10 seconds and returns the first record whose key holds the
     * value. Otherwise it fails and lists every record received.
     */
    private Map<String, String> awaitRecord(String key, String value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            for (Map<String, String> record : server.woa.records()) {
                if (value.equals(record.get(key))) {
                    return record;
                }
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
        throw new AssertionError("no record with " + key + "=" + value + " in " + server.woa.records());
    }

    /**
     * Keeps the last callBack arguments. code stays null if the callback never ran, which the
     * Integer asserts tell apart from 0.
     */
    private static class Result implements AutoLoginCallBack {
        Integer code;
        String text;
        String token;

        @Override
        public void callBack(int code, String statusText, String token) {
            this.code = code;
            this.text = statusText;
            this.token = token;
        }
    }

    private Result autoLogin() throws InterruptedException {
        Result result = new Result();
        // Every AutoLoginTask in these tests gets false and null for its other two arguments.
        AutoLoginTask task = new AutoLoginTask(app, false, result, null);
        task.execute();
        finish(task);
        return result;
    }

    @Test
    public void initTaskSendsTheConfigRecordAndReportsSuccess() throws Exception {
        InitTask task = new InitTask(app);
        task.execute();
        finish(task);

        // After a configured init, reportType is 100; the unconfigured test below expects -1.
        assertEquals(100, ReportConstants.reportType);
        // The config record is the one with step 0. It carries type 10, the configured appid and
        // the android OS, and a separate event 10 record also arrives.
        Map<String, String> config = awaitRecord("step", "0");
        assertEquals("10", config.get("type"));
        assertEquals("7001", config.get("appid"));
        assertEquals("android", config.get("endpointos"));
        awaitRecord("event", "10");
    }

    @Test
    public void unconfiguredInitReportsFailureAndKeepsRecordsForALaterSend() throws Exception {
        configure(null);
        InitTask task = new InitTask(app);
        task.execute();
        finish(task);
        assertEquals(-1, ReportConstants.reportType);

        // no host: the upload fails, the bodies stay in the database with one try counted
        long deadline = System.currentTimeMillis() + 10000;
        List kept;
        do {
            Thread.sleep(10);
            kept = MessageBodyRecordUtil.getAllRecords(app);
        } while ((kept.size() < 2 || ((MessageBodyRecord) kept.get(1)).getTrySendTimes() == 0)
                && System.currentTimeMillis() < deadline);
        assertEquals(1, ((MessageBodyRecord) kept.get(0)).getTrySendTimes());
        // Nothing reached the server, since there was no host to send to.
        assertTrue(server.woa.records().isEmpty());

        // Once the host is configured, send uploads the kept bodies, which arrive as the step 0
        // record and an event -1 record.
        configure(server.getBaseUrl());
        ReportConstants.send();
        assertEquals("7001", awaitRecord("step", "0").get("appid"));
        awaitRecord("event", "-1");
    }

    @Test
    public void autoLoginWithTheStoredAccountGivesTheServersToken() throws Exception {
        server.woa.addAccount("player1", "secret1");
        // A correct password gives code 0 and stores the account that AutoLoginTask then reads.
        assertEquals(0, LoginService.login(app, "player1", "secret1").code);

        Result result = autoLogin();
        assertEquals(Integer.valueOf(0), result.code);
        assertEquals(OpenAPI.getStatusText(0), result.text);
        assertNotNull(result.token);
        // The token must be the one the server issued for player1.
        assertEquals(server.woa.tokenOf("player1"), result.token);

        // the login record (step 120) and the result record (step 0) wait in the database for upload
        String bodies = MessageBodyRecordUtil.getAllRecords(app).toString();
        assertTrue(bodies, bodies.contains("step=120&") && bodies.contains("token=" + result.token));
        assertTrue(bodies, bodies.contains("step=0&"));
    }

    @Test
    public void autoLoginWithoutAStoredAccount() throws Exception {
        // With no stored account, the callback gets -10801005, its status text, and no token.
        Result result = autoLogin();
        assertEquals(Integer.valueOf(-10801005), result.code);
        assertEquals(OpenAPI.getStatusText(-10801005), result.text);
        assertNull(result.token);
    }

    @Test
    public void autoLoginWithARejectedCredentialGivesTheServersCode() throws Exception {
        server.woa.addAccount("player2", "new");
        // The stored password differs from the server's, so the server rejects it and its code
        // -10801003 is passed on to the callback.
        AccountStore.saveAccount(app, "player2", "old");
        Result result = autoLogin();
        assertEquals(Integer.valueOf(-10801003), result.code);
        assertNull(result.token);
    }

    @Test
    public void secondAutoLoginWhileTheFirstIsUnderwayIsRateLimited() throws Exception {
        server.woa.addAccount("player3", "pw");
        AccountStore.saveAccount(app, "player3", "pw");
        Result first = new Result();
        Result second = new Result();
        AutoLoginTask one = new AutoLoginTask(app, false, first, null);
        AutoLoginTask two = new AutoLoginTask(app, false, second, null);
        one.execute();
        two.execute();
        // both background parts end before the main looper runs the first onPostExecute
        assertEquals(-10801019, two.get(10, TimeUnit.SECONDS));
        finish(one);
        finish(two);
        assertEquals(Integer.valueOf(0), first.code);
        assertEquals(Integer.valueOf(-10801019), second.code);
        assertNull(second.token);
    }

    @Test
    public void rateLimiterPassesOncePerMinuteUntilReset() {
        // The first check passes and starts the interval, an immediate second check fails, and
        // after resetTimer the next check passes again.
        assertTrue(RateLimiter.checkIntervalElapsed());
        assertFalse(RateLimiter.checkIntervalElapsed());
        RateLimiter.resetTimer();
        assertTrue(RateLimiter.checkIntervalElapsed());
    }

    @Test
    public void sendRequestAddsTheLibraryParameters() throws Exception {
        // sendRequest adds to the given body the appid and areaid from the meta-data, the library
        // version and the OS before posting to the path.
        Response response = RequestHelper.sendRequest(app, server.getBaseUrl(), "/woa/report", "kind=ping", "0");
        assertEquals(0, response.code);
        Map<String, String> record = awaitRecord("kind", "ping");
        assertEquals("7001", record.get("appid"));
        assertEquals("3", record.get("areaid"));
        assertEquals(OpenAPI.getVersion(), record.get("clientversion"));
        assertEquals("android", record.get("endpointos"));

        // With the server stopped the request cannot connect, so the result code is -10801307.
        server.stop();
        assertEquals(-10801307, RequestHelper.sendRequest(app, server.getBaseUrl(), "/woa/report", "kind=x", "0").code);
    }

    @Test
    public void sendRequestWithoutNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active but CONNECTING mobile network gives -10801309. With no active network at all,
        // getNetworkType is empty and the code is -10801303. Neither case sends anything to the
        // server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(-10801309, RequestHelper.sendRequest(app, server.getBaseUrl(), "/woa/report", "kind=x", "0").code);

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", NetworkUtil.getNetworkType(app));
        assertEquals(-10801303, RequestHelper.sendRequest(app, server.getBaseUrl(), "/woa/report", "kind=x", "0").code);
        assertTrue(server.woa.records().isEmpty());
    }

    @Test
    public void networkErrorCodeDependsOnWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Under the default active network the type is MOBILE and the error code is -10801306. A
        // connected Wi-Fi network changes them to WIFI and -10801308.
        assertEquals("MOBILE", NetworkUtil.getNetworkType(app));
        assertEquals(-10801306, RequestHelper.getNetworkErrorCode(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", NetworkUtil.getNetworkType(app));
        assertEquals(-10801308, RequestHelper.getNetworkErrorCode(app));
    }
}
