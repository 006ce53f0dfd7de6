/*
 * Tests the update bridge under Robolectric. Each test sends an action string through
 * AppUtils.handleUpdateCommand with a recording callback, then checks the answer and any activity
 * started. The actions covered are info, install with and without permission to install packages,
 * sha256 (which answers later on the main looper) and an unknown action. The provider test follows
 * the content Uri from the install intent to check that the downloaded APK is served read-only.
 */
package uz.hozirgo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUtils;
import unnamed.UpdateCallback;
import unnamed.UpdateCommand;

@RunWith(RobolectricTestRunner.class)
public class UpdateBridgeTest {
    /** Records the answer, as the Dart side's channel would receive it. */
    static final class Answer implements UpdateCallback {
        /**
         * Filled by success; error joins code and message as "code: message" so tests can match
         * the code by prefix.
         */
        Object result;
        String error;
        boolean notImplemented;
        /**
         * Set by success and error only, so a test can check which thread delivered the answer;
         * notImplemented leaves it null.
         */
        Looper looper;

        @Override public void success(Object result) { this.result = result; looper = Looper.myLooper(); }
        @Override public void error(String code, String message, Object details) { error = code + ": " + message; looper = Looper.myLooper(); }
        @Override public void notImplemented() { notImplemented = true; }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own set-up
     * activity and no started intents carry over.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Resolved from the activity; tests write to this path to act as a finished download.
     */
    private final File apk = AppUtils.getUpdateApkFile(activity);

    private Answer send(String action) throws Exception {
        Answer answer = new Answer();
        AppUtils.handleUpdateCommand(activity, new UpdateCommand(action), answer);
        return answer;
    }

    /**
     * The sha256 answer arrives later, so nothing may be set right after sending. The loop then
     * polls up to 500 times with a 10 ms sleep, about five seconds, idling the main looper so a
     * posted answer can run. If none arrives, looper stays null and assertSame fails.
     */
    private Answer sha256() throws Exception {
        Answer answer = send("sha256");
        assertTrue(answer.result == null && answer.error == null);
        for (int i = 0; i < 500 && answer.result == null && answer.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper(), answer.looper);
        return answer;
    }

    private Uri installUri() throws Exception {
        // With permission granted, install answers "started" instead of "permission" and starts
        // the installer intent checked below.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("started", send("install").result);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return install.getData();
    }

    @Test
    public void infoReportsVersionAndApkPath() throws Exception {
        Map<?, ?> info = (Map<?, ?>) send("info").result;
        assertEquals(Boolean.TRUE, info.get("supported"));
        // The value must be a boxed Long; an Integer 1 would not equal 1L.
        assertEquals(1L, info.get("versionCode"));
        assertEquals(apk.getPath(), info.get("apkPath"));
        assertTrue(apk.getParentFile().isDirectory());
    }

    @Test
    public void installWithoutPermissionOpensSettings() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals("permission", send("install").result);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings screen is opened for the app's own package via a package: Uri.
        assertEquals(Uri.parse("package:uz.hozirgo.app"), settings.getData());
    }

    @Test
    public void sha256HashesDownloadedApk() throws Exception {
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "hello".getBytes(StandardCharsets.US_ASCII));
        // The expected value is the lowercase hex SHA-256 of the five ASCII bytes written just
        // above.
        assertEquals("2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824", sha256().result);
    }

    @Test
    public void sha256WithoutFileAnswersError() throws Exception {
        // No file is written, so hashing fails and the error code is "sha256".
        assertTrue(sha256().error.startsWith("sha256: "));
    }

    @Test
    public void unknownActionIsNotImplemented() throws Exception {
        Answer answer = send("rollback");
        assertTrue(answer.notImplemented);
        assertNull(answer.result);
    }

    @Test
    public void providerServesDownloadedApkReadOnly() throws Exception {
        // The Uri is taken before the file exists, so the first query reports size 0.
        Uri uri = installUri();
        assertEquals("uz.hozirgo.app.updates", uri.getAuthority());
        ContentResolver resolver = activity.getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(apk.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(0, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        apk.getParentFile().mkdirs();
        byte[] bytes = {1, 2, 3, 4};
        Files.write(apk.toPath(), bytes);
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // After the write, a new query reports 4, so the size is read on each query rather
            // than kept.
            assertEquals(4, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r"); FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        try {
            resolver.openFileDescriptor(uri, "w");
            fail();
        } catch (SecurityException expected) {
            // read-only
        }
        assertEquals("application/vnd.android.package-archive", resolver.getType(uri));
        // Insert, update and delete change nothing (null, 0 rows, 0 rows), and the checks after
        // them show the file is still present and not empty.
        assertNull(resolver.insert(uri, new ContentValues()));
        assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(uri, null, null));
        assertTrue(apk.exists());
        assertFalse(apk.length() == 0);
    }
}
