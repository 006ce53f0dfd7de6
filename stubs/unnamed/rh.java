package unnamed;

import android.app.Activity;

/**
 * Stand-in for the Flutter engine's host activity, which draws the app's main screen. That engine
 * is not served by the package registries reached here, so this is a plain activity.
 */
public class rh extends Activity {}
