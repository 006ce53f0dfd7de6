package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlTypeAdapter extends gd0 {
    @Override
    public final Object b(cr in) throws MalformedURLException {
        // A null token is consumed and read as null
        if (in.x() == 9) {
            in.t();
            return null;
        }
        String s = in.v();
        // The literal text "null" also reads as a null URL.
        if (s.equals("null")) {
            return null;
        }
        return new URL(s);
    }

    @Override
    public final void c(ir out, Object value) throws IOException {
        URL url = (URL) value;
        // A null URL is written as a JSON null.
        out.r(url == null ? null : url.toExternalForm());
    }
}
