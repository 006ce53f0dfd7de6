/*
 * Checks that the application's onCreate installs a handler that writes an uncaught exception's
 * report to last_crash.txt and then passes the same exception object on to the default handler
 * that was set before.
 */
package uz.hozirgo.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HozirGoApplicationTest {
    @Test
    public void uncaughtExceptionIsStoredAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HozirGoApplication);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] received = new Throwable[1];
        RuntimeException error = new RuntimeException("broken job");
        try {
            // The recording handler is made the default before onCreate so that the app keeps it
            // as the previous handler; the finally block restores the original default for later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> received[0] = e);
            app.onCreate();
            Thread worker = new Thread(() -> { throw error; }, "worker");
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        String report = new String(Files.readAllBytes(new File(app.getFilesDir(), "last_crash.txt").toPath()), StandardCharsets.UTF_8);
        // The report holds a label with version 1.0 (1), a device line with the Android and API
        // level, a timestamp with the thread name, a blank line, and then the stack trace.
        assertTrue(report, report.matches("(?s)\\S+ 1\\.0 \\(1\\)\nAndroid 15 \\(API 35\\), .*\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d, thread: worker\n\n"
            + "java\\.lang\\.RuntimeException: broken job\n\tat .*"));
        assertSame(error, received[0]);
    }
}
