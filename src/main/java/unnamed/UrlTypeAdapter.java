/*
 * Converts URL values to and from their string form: reading turns a null token or the literal
 * text "null" into null and any other string into a URL, while writing emits the external form or
 * null.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlTypeAdapter extends ValueAdapter {
    @Override
    public final Object read(ValueReader in) throws MalformedURLException {
        // A null token is consumed and read as null
        if (in.peek() == 9) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        if (s.equals("null")) {
            return null;
        }
        return new URL(s);
    }

    @Override
    public final void write(ValueWriter out, Object value) throws IOException {
        URL url = (URL) value;
        out.value(url == null ? null : url.toExternalForm());
    }
}
