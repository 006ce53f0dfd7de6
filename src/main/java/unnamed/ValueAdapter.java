/*
 * The base for JSON adapters that read through ValueReader and write through ValueWriter; read
 * declares URL-parsing exceptions and write declares IOException.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Reads and writes one JSON value.
 */
public abstract class ValueAdapter {
    public abstract Object read(ValueReader reader) throws MalformedURLException, UnknownHostException;

    public abstract void write(ValueWriter writer, Object value) throws IOException;
}
