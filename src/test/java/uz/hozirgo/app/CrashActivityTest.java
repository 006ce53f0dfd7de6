/*
 * Checks the screen shown after a crash, under Robolectric. With last_crash.txt stored, the screen
 * shows a two-line title, an instruction, copy and restart buttons, and the report text. Copying
 * puts the report on the clipboard and shows a toast; restarting deletes the report, starts
 * MainActivity and finishes. Without a report, the activity starts MainActivity and finishes at
 * once.
 */
package uz.hozirgo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Collects TextViews depth-first in child order; Buttons are TextViews too, so they land in
     * the same list, and that fixes the indexes used below.
     */
    private static void collect(View view, List<TextView> found) {
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void reportCanBeCopiedAndAppRestarted() throws Exception {
        File report = new File(app.getFilesDir(), "last_crash.txt");
        // The report must exist before the activity is built, because without one the activity
        // leaves at once, as the second test shows.
        Files.write(report.toPath(), "java.lang.IllegalStateException: broken".getBytes(StandardCharsets.UTF_8));
        CrashActivity activity = Robolectric.buildActivity(CrashActivity.class).setup().get();
        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), views);
        // The indexes follow layout order: title 0, instruction 1, copy 2, restart 3 and the
        // report text 4.
        assertEquals("HozirGo yopilib qoldi\nПриложение закрылось с ошибкой", views.get(0).getText().toString());
        assertEquals("Quyidagi matnni nusxalab, dasturchilarga yuboring.", views.get(1).getText().toString());
        assertEquals("java.lang.IllegalStateException: broken", views.get(4).getText().toString());
        Button copy = (Button) views.get(2), restart = (Button) views.get(3);
        assertEquals("Nusxa olish", copy.getText().toString());
        assertEquals("Qayta ochish", restart.getText().toString());

        copy.performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The first item of the primary clip carries the exact report text.
        assertEquals("java.lang.IllegalStateException: broken", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Nusxa olindi", ShadowToast.getTextOfLatestToast());

        // Restart removes the report, starts MainActivity and finishes the crash screen.
        restart.performClick();
        assertFalse(report.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // With the report gone, a fresh launch lands on the main screen and not on the crash
        // screen.
        assertEquals(MainActivity.class.getName(), LaunchActivityTest.launch(null, null).getComponent().getClassName());
    }

    @Test
    public void withoutReportGoesToMainScreen() {
        CrashActivity activity = Robolectric.buildActivity(CrashActivity.class).setup().get();
        // Without a stored report, the first started activity is MainActivity and the crash screen
        // finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
