/*
 * Runs under Robolectric to check thin platform helpers. It checks that a Person survives
 * conversion to PersonData and back, and that a Handler made for the main Looper runs work posted
 * to it. It checks that the process-name and isolation queries match the platform, and that a
 * first-baseline height reaches the view. It also checks that setEdgeToEdge switches how the decor
 * view handles system windows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Person;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {
    @Test
    public void platformHelpersKeepWhatTheyWrap() {
        Icon icon = Icon.createWithContentUri(Uri.parse("content://uz.hozirgo.app/avatar"));
        Person person = new Person.Builder().setName("Dilnoza").setIcon(icon).setUri("tel:+998901234567").setKey("k1").setBot(true).setImportant(true).build();
        // Every field set above, including the content-URI icon, must come back unchanged after
        // the round trip.
        Person back = AppUtils.toPerson(AppUtils.personToData(person));
        assertEquals("Dilnoza", back.getName());
        assertEquals(icon.getUri(), back.getIcon().getUri());
        assertEquals("tel:+998901234567", back.getUri());
        assertEquals("k1", back.getKey());
        assertTrue(back.isBot() && back.isImportant());
        // A Person built without an icon converts back with a null icon instead of failing.
        assertNull(AppUtils.toPerson(AppUtils.personToData(new Person.Builder().setName("Aziz").build())).getIcon());

        boolean[] ran = new boolean[1];
        AppUtils.createHandler(Looper.getMainLooper()).post(() -> ran[0] = true);
        // Posting only queues the runnable; idling the main looper's shadow runs it before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);

        assertEquals(Application.getProcessName(), AppUtils.getProcessName());
        // The test process is not isolated, so isIsolated reports false.
        assertFalse(AppUtils.isIsolated());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaselineView view = new BaselineView(activity);
        AppUtils.setFirstBaselineHeight(view, 40);
        assertEquals(40, view.getFirstBaselineToTopHeight());

        View decor = activity.getWindow().getDecorView();
        // Turning edge-to-edge off sets LAYOUT_STABLE in the decor's system UI flags and keeps the
        // decor fitting system windows.
        DeviceUtils.setEdgeToEdge(activity.getWindow(), false);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0);
        assertTrue(activity.getWindow().decorFitsSystemWindows());
        // Turning edge-to-edge on clears that flag and stops the decor fitting system windows, so
        // content can draw behind the system bars.
        DeviceUtils.setEdgeToEdge(activity.getWindow(), true);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        assertFalse(activity.getWindow().decorFitsSystemWindows());
    }
}
