/*
 * Simulates a start under Robolectric and prints what happens. An optional crash property first
 * throws on a new thread; then LaunchActivity starts with the given action and URI, and the
 * activity it hands off to is built and set up. The next intent's target, action, data and extras
 * are printed, followed by every text and button label in the resulting window.
 */
package uz.hozirgo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: mvn -q test -Dtest=AppStart [-Duri=…] [-Daction=…] [-Dcrash=…].
 * Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        String crash = System.getProperty("crash");
        if (crash != null) {
            // The thread dies with the given message, so the installed uncaught-exception handler
            // runs on it before the launch; join waits for that.
            Thread thread = new Thread(() -> { throw new RuntimeException(crash); });
            thread.start();
            thread.join();
        }
        String uri = System.getProperty("uri");
        // Properties left unset leave both the action and the data null, rather than giving an
        // empty URI.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
            .setAction(System.getProperty("action")).setData(uri == null ? null : Uri.parse(uri));
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // Only the first activity that LaunchActivity asked to start is followed, and its class
        // name is loaded by reflection so it can be built.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        System.out.println("activity: " + type.getName());
        System.out.println("action: " + next.getAction());
        System.out.println("data: " + next.getData());
        if (next.getExtras() != null) for (String key : next.getExtras().keySet()) System.out.println("extra: " + key + " = " + next.getExtras().get(key));
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view whose class simple name contains Button is labelled "button" and any other
        // TextView "text"; the walk is depth-first in child order.
        if (view instanceof TextView) System.out.println((view.getClass().getSimpleName().contains("Button") ? "button: " : "text: ") + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
