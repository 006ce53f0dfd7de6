/*
 * A TextView subclass that adds only a one-argument Context constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public class BaselineView extends TextView {
    public BaselineView(Context context) {
        super(context);
    }
}
