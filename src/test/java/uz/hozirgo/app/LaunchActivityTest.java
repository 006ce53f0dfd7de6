package uz.hozirgo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File report = new File(app.getFilesDir(), "last_crash.txt");

    static Intent launch(Intent intent) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent launch(String action, Uri uri) {
        return launch(new Intent(action, uri, RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    private void addExit(int reason, long timestamp) {
        shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder()
            .setReason(reason).setTimestamp(timestamp).setDescription("died")
            .setTraceInputStream(new ByteArrayInputStream("\u0001at com.example.Worker.run\u0002ok\u0003".getBytes(StandardCharsets.US_ASCII))).build());
    }

    @Test
    public void plainStartOpensMainScreenWithoutTransition() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getData());
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void storedReportOpensCrashScreen() throws Exception {
        Files.write(report.toPath(), "old report".getBytes(StandardCharsets.UTF_8));
        addExit(ApplicationExitInfo.REASON_CRASH, 1000);
        assertEquals(CrashActivity.class.getName(), launch(null, null).getComponent().getClassName());
        // A stored report is not replaced by the one from the exit history.
        assertEquals("old report", new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
    }

    private String reportOfExit(int reason) throws Exception {
        addExit(reason, 1000);
        assertEquals(CrashActivity.class.getName(), launch(null, null).getComponent().getClassName());
        return new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void crashExitIsReportedOnce() throws Exception {
        String text = reportOfExit(ApplicationExitInfo.REASON_CRASH_NATIVE);
        assertTrue(text, text.contains(": native crash\n") && text.endsWith(", status=0, died\n\nat com.example.Worker.run"));
        assertTrue(report.delete());
        assertEquals(MainActivity.class.getName(), launch(null, null).getComponent().getClassName());
    }

    @Test
    public void anrExitKeepsItsTextTrace() throws Exception {
        String text = reportOfExit(ApplicationExitInfo.REASON_ANR);
        assertTrue(text, text.contains("ANR (not responding)") && text.endsWith("\u0001at com.example.Worker.run\u0002ok\u0003"));
    }

    @Test
    public void exitOfAnotherReasonIsMarkedSeenAndNotReported() {
        addExit(ApplicationExitInfo.REASON_USER_REQUESTED, 2000);
        assertEquals(MainActivity.class.getName(), launch(null, null).getComponent().getClassName());
        addExit(ApplicationExitInfo.REASON_CRASH, 1500);
        assertEquals(MainActivity.class.getName(), launch(null, null).getComponent().getClassName());
        assertTrue(!report.exists());
    }

    @Test
    public void linkReachesMainScreen() {
        Intent next = launch(Intent.ACTION_VIEW, Uri.parse("hozirgo://app/orders/42"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("hozirgo://app/orders/42"), next.getData());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test
    public void refusedLinksOpenMainScreenWithoutData() {
        String[] refused = {"https://app/orders", "hozirgo://other/orders", "hozirgo://app/orders.json", "hozirgo://app/a%20b",
            "hozirgo://app/a//b", "hozirgo://app/orders?id=1", "hozirgo://app/orders#top"};
        for (String link : refused) {
            Intent next = launch(Intent.ACTION_VIEW, Uri.parse(link));
            assertEquals(link, MainActivity.class.getName(), next.getComponent().getClassName());
            assertNull(link, next.getData());
            assertNull(link, next.getAction());
        }
    }

    @Test
    public void notificationTapReachesMainScreenWithItsExtras() {
        Intent tap = new Intent("SELECT_NOTIFICATION", null, app, LaunchActivity.class).putExtra("order", "42");
        Intent next = launch(tap);
        assertEquals("SELECT_NOTIFICATION", next.getAction());
        assertEquals("42", next.getStringExtra("order"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        next = launch(new Intent(app, LaunchActivity.class).putExtra("google.message_id", "m1"));
        assertEquals("m1", next.getStringExtra("google.message_id"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }
}
