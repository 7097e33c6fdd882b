/*
 * Checks that Util.getGameAndAppId fills the static game, app and agent ids, the direction on
 * WancmsSDKAppService, and UConstants.domains from the application's manifest meta-data.
 */
package com.fendevio.sdk.util;

import static org.junit.Assert.assertEquals;

import com.fendevio.sdk.WancmsSDKAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /** The game's ids come from the manifest meta-data (numbers there are read back as strings). */
    @Test
    public void getGameAndAppIdReadsManifestMetaData() {
        // All five statics are cleared first, so the asserts can pass only if getGameAndAppId
        // itself wrote them in this test.
        WancmsSDKAppService.gameid = null;
        WancmsSDKAppService.appid = null;
        WancmsSDKAppService.agentid = null;
        WancmsSDKAppService.direction = null;
        UConstants.domains = null;
        Util.getGameAndAppId(RuntimeEnvironment.getApplication());
        assertEquals("101", WancmsSDKAppService.gameid);
        assertEquals("1001", WancmsSDKAppService.appid);
        assertEquals("demo", WancmsSDKAppService.agentid);
        assertEquals("1", WancmsSDKAppService.direction);
        assertEquals("http://127.0.0.1:8765", UConstants.domains);
    }
}
