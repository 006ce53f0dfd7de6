/*
 * Wraps another ValueAdapter and handles null in both directions, so the delegate never reads the
 * null token or receives a null value.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class NullSafeAdapter extends ValueAdapter {
    public final ValueAdapter delegate;

    public NullSafeAdapter(ValueAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(ValueReader reader) throws MalformedURLException, UnknownHostException, MalformedDataException {
        // 9 is the null token
        if (reader.peek() == 9) {
            // The null token is consumed so the next read starts after it.
            reader.nextNull();
            return null;
        }
        return this.delegate.read(reader);
    }

    @Override
    public final void write(ValueWriter writer, Object value) throws IOException {
        if (value == null) {
            // nullValue is written here and the delegate is never called for null.
            writer.nullValue();
            return;
        }
        this.delegate.write(writer, value);
    }

    @Override
    public final String toString() {
        return "NullSafeTypeAdapter[" + this.delegate + "]";
    }
}
