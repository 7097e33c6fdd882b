package com.fendevio.sdk.ui;

import static com.fendevio.sdk.ui.LoginTestSupport.click;
import static com.fendevio.sdk.ui.LoginTestSupport.type;
import static com.fendevio.sdk.ui.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fendevio.sdk.WancmsSDKAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new LoginTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /** L1 + L12: account login ends in the sub-account choice, which reports that sub-account's login. */
    @Test
    public void accountLoginEndsInSubAccountChoice() throws Exception {
        t.server.platform.addAccount("tester01", "pass123");
        LoginActivity login = t.showLogin(true);
        type(login, "et_username", "tester01");
        type(login, "et_pwd", "pass123");
        click(login, "btn_login");
        assertTrue(waitFor(login::isFinishing));

        TrumpetActivity trumpet = t.open(TrumpetActivity.class).get();
        ListView list = (ListView) LoginTestSupport.view(trumpet, "lv_trumpet");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals("tester01_1", t.success.username);
        assertTrue(t.server.platform.checkLogin("tester01_1", t.success.sign, String.valueOf(t.success.logintime)));
        assertTrue(WancmsSDKAppService.isLogin);
        assertTrue(trumpet.isFinishing());
    }
}
