/*
 * Static Android helpers that wrap a content URI as an adaptive icon, build a text report of the
 * newest process exit when it was a Java crash, native crash or ANR, and switch a window between
 * edge-to-edge and fitted layout. The report method keeps the timestamp of the last exit it
 * handled in private shared preferences. Once it has handled an exit, later calls return null
 * until a newer one is recorded.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uz.hozirgo.app.LaunchActivity;

public abstract class DeviceUtils {

    public static Icon toAdaptiveIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }

    public static String getLastCrashReport(LaunchActivity activity) {
        // ApplicationExitInfo exists only from API 30 (R), so older devices always get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null;
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        if (am == null) return null;
        ApplicationExitInfo exit = null;
        try {
            // Package name, pid 0 (any process) and a maximum of 1 ask for only the most recent
            // recorded exit; any failure leaves exit null and the method returns null.
            List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(activity.getPackageName(), 0, 1);
            exit = exits.isEmpty() ? null : exits.get(0);
        } catch (Throwable ignored) {}
        if (exit == null) return null;

        SharedPreferences prefs = activity.getSharedPreferences("hozirgo_crash", Context.MODE_PRIVATE);
        long lastSeen = prefs.getLong("seen_exit_timestamp", 0);
        // Each exit is reported only once
        if (exit.getTimestamp() <= lastSeen) return null;
        // The mark is saved before the reason is checked, so an exit of another kind (for example
        // a user kill) is also marked seen and returns null below.
        prefs.edit().putLong("seen_exit_timestamp", exit.getTimestamp()).apply();

        String kind;
        switch (exit.getReason()) {
            case ApplicationExitInfo.REASON_CRASH: kind = "Java crash"; break;
            case ApplicationExitInfo.REASON_CRASH_NATIVE: kind = "native crash"; break;
            case ApplicationExitInfo.REASON_ANR: kind = "ANR (not responding)"; break;
            default: return null;
        }
        // Locale.US keeps ASCII digits whatever the device locale, giving text such as 2000-01-31
        // 13:05:09.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(exit.getTimestamp()));
        StringBuilder s = new StringBuilder()
            .append("ExampleApp: " + kind).append('\n')
            .append("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), "
                    + Build.MANUFACTURER + " " + Build.MODEL).append('\n')
            .append(when + ", status=" + exit.getStatus() + ", "
                    + (exit.getDescription() == null ? "" : exit.getDescription()))
            .append("\n\n");

        byte[] trace = null;
        try {
            InputStream in = exit.getTraceInputStream();
            if (in != null) {
                byte[] read;
                try {
                    // The buffer caps the trace at 524288 bytes; longer traces are cut off.
                    byte[] b = new byte[512 * 1024];
                    int n = 0, r;
                    while (n < b.length && (r = in.read(b, n, b.length - n)) >= 0) n += r;
                    read = Arrays.copyOf(b, n);
                } finally {
                    in.close();
                }
                // Assigned only after close succeeds; a failed read or close leaves trace null,
                // which prints "(no trace)".
                trace = read;
            }
        } catch (Throwable ignored) {}
        String lines;
        if (trace == null) {
            lines = "(no trace)";
        } else if (exit.getReason() == ApplicationExitInfo.REASON_ANR) {
            // ANR traces are text dumps, so they are decoded whole.
            lines = new String(trace, StandardCharsets.UTF_8);
        } else {
            // Keep the printable ASCII runs of at least 5 characters, at most 300 of them
            List<String> strings = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            for (byte v : trace) {
                // Masking keeps bytes 0x80 and above from turning negative. For the bytes "abcd",
                // 0x00, "hello", 0x00, "abcd" is dropped as too short and "hello" is kept.
                int c = v & 0xFF;
                if (c >= 0x20 && c < 0x7F) cur.append((char) c);
                else { if (cur.length() >= 5) strings.add(cur.toString()); cur.setLength(0); }
            }
            // Flushes a run that reaches the end of the trace with no terminating byte.
            if (cur.length() >= 5) strings.add(cur.toString());
            if (strings.size() > 300) strings = strings.subList(0, 300);
            lines = String.join("\n", strings);
        }
        return s.append(lines).toString();
    }

    public static void setEdgeToEdge(Window window, boolean edge) {
        final View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = edge ? flags & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE : flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(flags);
        window.setDecorFitsSystemWindows(!edge);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean value) {
        window.setDecorFitsSystemWindows(value);
    }

}
