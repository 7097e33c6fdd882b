/*
 * Tests DeviceInfo's network, orientation, CPU and location helpers and Logger2.debug under
 * Robolectric. Each test changes shadowed system services, the configuration or the logging flag,
 * then compares the helper's result. The network test starts from the default connected mobile
 * network, then rewrites the Wi-Fi and mobile NetworkInfo entries to reach Wi-Fi, no-mobile and
 * fully disconnected states.
 */
package com.quararex.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** DeviceInfo and Logger2 under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkTypeAndConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Before any change the shadow reports a connected mobile network, which getNetworkType
        // names 2G/3G.
        assertEquals("2G/3G", DeviceInfo.getNetworkType(app));
        assertTrue(DeviceInfo.isNetworkConnected(app));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals("Wi-Fi", DeviceInfo.getNetworkType(app));
        // With the mobile entry removed, isNetworkConnected must still count the connected Wi-Fi
        // entry on its own.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        assertTrue(DeviceInfo.isNetworkConnected(app));

        // The same DISCONNECTED info is set for both types, so neither counts: the type falls back
        // to Unknown and the device is not connected.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, down);
        assertEquals("Unknown", DeviceInfo.getNetworkType(app));
        assertFalse(DeviceInfo.isNetworkConnected(app));
    }

    @Test
    public void orientationFollowsTheConfiguration() {
        // setQualifiers changes the current configuration. The test pins portrait to 2 and
        // landscape to 3.
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(2, DeviceInfo.getOrientation(app));
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(3, DeviceInfo.getOrientation(app));
    }

    @Test
    public void cpuInfoIsTheFirstLinesValue() throws Exception {
        // The expected value comes from /proc/cpuinfo on the machine running the test: the first
        // line's text after its first colon, trimmed.
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        String line = reader.readLine();
        reader.close();
        assertEquals(line.split(":")[1].trim(), DeviceInfo.getCpuInfo());
    }

    @Test
    public void lastKnownLocationOfTheBestEnabledProvider() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        // The GPS provider is enabled so that getLastKnownLocation considers it. simulateLocation
        // records the fix as that provider's last known location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
        Location found = DeviceInfo.getLastKnownLocation(app);
        assertEquals(31.2, found.getLatitude(), 1e-9);
        assertEquals(121.5, found.getLongitude(), 1e-9);
    }

    @Test
    public void debugWithAThrowableLogsOnlyWhenEnabled() {
        Exception failure = new Exception("disk full");
        // With logging off, debug returns 0 and writes nothing under the tag.
        assertEquals(0, Logger2.debug("WoaTag", "off", failure));
        assertTrue(ShadowLog.getLogsForTag("WoaTag").isEmpty());

        // The finally resets the flag, so a failing call cannot leave logging on for later tests.
        Logger2.enabled = true;
        try {
            Logger2.debug("WoaTag", "save failed", failure);
        } finally {
            Logger2.enabled = false;
        }
        // Exactly one DEBUG entry must be logged, carrying the message and the same throwable
        // object.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WoaTag");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("save failed", logs.get(0).msg);
        assertEquals(failure, logs.get(0).throwable);
    }
}
