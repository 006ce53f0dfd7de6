package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Icon;

/**
 * Stand-in for androidx core's IconCompat, which is not served by the package registries reached
 * here. It only wraps a platform Icon (b) and gives it back (h).
 */
public class IconCompat {
    private final Icon icon;

    private IconCompat(Icon icon) {
        this.icon = icon;
    }

    public static IconCompat b(Icon icon) {
        return new IconCompat(icon);
    }

    public Icon h(Context context) {
        return icon;
    }
}
