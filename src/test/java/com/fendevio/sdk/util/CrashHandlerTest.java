/*
 * Checks CrashHandler by installing a recording default handler before init, throwing from a
 * thread named game, then asserting that exactly one crash- file in the app's files dir names the
 * thread and message and that the recorder received the same exception. The previous default
 * handler is restored in finally so other tests keep it.
 */
package com.fendevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** An uncaught exception is written to the files dir, then the previous handler gets it. */
    @Test
    public void uncaughtExceptionIsRecordedThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            Context app = RuntimeEnvironment.getApplication();
            CrashHandler.getInstance().init(app, "");
            final RuntimeException boom = new RuntimeException("boom in game thread");
            Thread game = new Thread(() -> { throw boom; }, "game");
            game.start();
            // join returns only after the thread has died, by which time the uncaught handler has
            // run.
            game.join();

            assertSame(boom, handedOn[0]);
            File[] logs = app.getFilesDir().listFiles((d, n) -> n.startsWith("crash-"));
            assertEquals(1, logs.length);
            String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(text, text.contains("thread: game") && text.contains("boom in game thread"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
