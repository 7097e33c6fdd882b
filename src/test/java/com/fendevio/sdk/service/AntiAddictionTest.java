/*
 * Checks the anti-addiction flow against a local test server, in two ways. One test lets a running
 * AntiAddictionService start DialogActivity with a forced prompt for a minor. The others build
 * DialogActivity directly and try its forced and unforced forms. A prompt is driven by two string
 * extras, is_force and is_had_id_card, each "1" or "0". Each test gets a fresh server and fresh
 * SDK statics from FloatTestSupport, and logs in wherever the server needs an account.
 */
package com.fendevio.sdk.service;

import static com.fendevio.sdk.floatwindow.FloatTestSupport.login;
import static com.fendevio.sdk.floatwindow.FloatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fendevio.sdk.floatwindow.FloatTestSupport;
import com.fendevio.sdk.ui.DialogActivity;
import com.fendevio.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * The birth year is always ten years before the current one, so the card stays a minor's
     * whatever year the test runs in.
     */
    private static final String MINOR_ID = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "0101" + "0012";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = FloatTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        FloatTestSupport.stop(server);
    }

    /** Every fangchenmi_time seconds the adult check; a minor under a forced policy gets the forced prompt. */
    @Test
    public void adultCheckOpensForcedPrompt() throws Exception {
        server.platform.setLoginSettings("0", 10, 5);
        login(server, "kid001");
        server.platform.setRealName("kid001", "小明", MINOR_ID);
        // Setting the middle flag to true is what makes the prompt forced; the real-name tests in
        // AfterLoginTest use the same flag the same way.
        server.platform.setRealNamePolicy("kid001", false, true, false);
        ServiceController<AntiAddictionService> service = Robolectric.buildService(AntiAddictionService.class).create();
        try {
            Intent[] started = new Intent[1];
            // getNextStartedActivity takes the intent off Robolectric's queue, so the lambda keeps
            // the first non-null one in a one-element array; a lambda can write into that array
            // but could not reassign a local.
            assertTrue(waitFor(() -> (started[0] = shadowOf(service.get()).getNextStartedActivity()) != null, 9000));
            assertEquals(DialogActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals("1", started[0].getStringExtra("is_force"));
            assertEquals("1", started[0].getStringExtra("is_had_id_card"));
        } finally {
            // Destroyed in finally so the service is torn down even when an assertion fails,
            // before tearDown resets the SDK statics.
            service.destroy();
        }
    }

    private ActivityController<DialogActivity> prompt(String force, String hadIdCard) {
        Intent intent = new Intent(app, DialogActivity.class)
                .putExtra("is_force", force).putExtra("is_had_id_card", hadIdCard);
        // setup() runs the activity through create, start and resume, so the prompt's views are
        // laid out and clickable on return.
        return Robolectric.buildActivity(DialogActivity.class, intent).setup();
    }

    private View view(DialogActivity a, String id) {
        return a.findViewById(MResource.getIdByName(a, "id", id));
    }

    /** A forced prompt with no id card: back doesn't close it; name and id card bind it on the server; its button ends the game. */
    @Test
    public void forcedPromptTakesIdCardAndEndsGame() throws Exception {
        login(server, "adult01");
        DialogActivity a = prompt("1", "0").get();
        // A forced prompt swallows back, so isFinishing stays false.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Both fields are still empty, and the name is checked first, so the name toast is the one
        // shown.
        view(a, "btn_anti_submit").performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) view(a, "et_anti_real_name")).setText("张三");
        ((EditText) view(a, "et_anti_id_card")).setText("11010119900101001X");
        view(a, "btn_anti_submit").performClick();
        // The prompt finishes only after the server has taken the name and card, so this waits up
        // to 5000 ms while idling the main looper, then reads the server's record.
        assertTrue(waitFor(a::isFinishing, 5000));
        assertEquals("11010119900101001X", server.platform.idcardOf("adult01"));

        DialogActivity b = prompt("1", "1").get();
        // With is_had_id_card "1" the id-card row is hidden. That leaves only the close button of
        // a forced prompt, which kills the process.
        assertEquals(View.GONE, view(b, "ll_anti_id_card").getVisibility());
        view(b, "btn_anti_close").performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** A prompt that isn't forced closes by its button or by back, and the game goes on. */
    @Test
    public void unforcedPromptCloses() {
        DialogActivity a = prompt("0", "1").get();
        view(a, "btn_anti_close").performClick();
        assertTrue(a.isFinishing());
        // Unlike the forced prompt, closing this one finishes the activity without killing the
        // process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        DialogActivity b = prompt("0", "0").get();
        // With is_force "0", back closes the prompt even though is_had_id_card is "0".
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
