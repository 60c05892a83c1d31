/*
 * Checks that the crash handler, once initialised, writes an uncaught throwable to a file in the
 * app's "crash" folder and then passes that same throwable on to the default handler that was set
 * before init. The test installs a recording handler before init and restores the original one in
 * the finally block, so later tests keep their own handler.
 */
package com.torvenia.ourjiangsu.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torvenia.ourjiangsu.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class MyCrashHandlerTest {

    @Test
    public void anUncaughtErrorIsWrittenDownAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // This must be set before init, because the test expects init to keep the handler that is
        // current at that moment as the one it hands on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            MyCrashHandler.getInstance().init(app);
            RuntimeException crash = new IllegalStateException("boom in the list");

            // After init the default handler is the crash handler, so this call exercises it
            // directly on the current thread, with no thread having to die.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn.get());
            File[] files = new File(app.getFilesDir(), "crash").listFiles();
            // Exactly one file is expected, so the crash folder has to start empty and a single
            // crash has to produce a single file.
            assertEquals(1, files.length);
            String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("IllegalStateException: boom in the list"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
