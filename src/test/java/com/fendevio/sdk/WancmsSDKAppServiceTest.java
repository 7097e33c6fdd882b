/*
 * Checks that starting WancmsSDKAppService sets its static login flag only when the start intent
 * carries the login_success extra.
 */
package com.fendevio.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fendevio.sdk.domain.WancmsUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WancmsSDKAppServiceTest {

    /** After a visitor login LoginView starts the service with "login_success": the user counts as logged in. */
    @Test
    public void loginSuccessExtraMarksLoggedIn() {
        // Both fields are static and shared by every service instance, so they are set before each
        // start.
        WancmsSDKAppService.isLogin = false;
        WancmsSDKAppService.userinfo = new WancmsUserInfo();
        Robolectric.buildService(WancmsSDKAppService.class).create().startCommand(0, 1);
        // A start with no extras leaves the flag false.
        assertFalse(WancmsSDKAppService.isLogin);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WancmsSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        // The same extra key and value LoginView sends are used here.
        Robolectric.buildService(WancmsSDKAppService.class, intent).create().startCommand(0, 1);
        assertTrue(WancmsSDKAppService.isLogin);
    }
}
