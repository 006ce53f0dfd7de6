/*
 * Runs JSON adapters against in-memory text: in wraps a string in a ValueReader, and out writes
 * one value through an adapter and returns the JSON it produced. The tests pin down how
 * UrlTypeAdapter, BooleanTypeAdapter and NullSafeAdapter treat real values, a JSON null and the
 * quoted text "null". They also check that malformed input surfaces as the unchecked
 * MalformedDataException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.junit.Test;

public class JsonAdaptersTest {
    private static ValueReader in(String json) {
        return new ValueReader(new StringReader(json));
    }

    /**
     * Each call uses a fresh StringWriter, so the result holds only the one value written.
     */
    private static String out(ValueAdapter adapter, Object value) throws IOException {
        StringWriter json = new StringWriter();
        adapter.write(new ValueWriter(json), value);
        return json.toString();
    }

    /** A delegate that must not be reached. */
    private static final ValueAdapter UNREACHED = new ValueAdapter() {
        // Both methods throw AssertionError, so any call that reaches this delegate fails the
        // test.
        @Override public Object read(ValueReader reader) { throw new AssertionError("delegate read"); }
        @Override public void write(ValueWriter writer, Object value) { throw new AssertionError("delegate write"); }
    };

    @Test
    public void adaptersReadAndWriteJsonValues() throws Exception {
        URL url = (URL) new UrlTypeAdapter().read(in("\"https://hozirgo.uz/orders?id=42\""));
        // A URL read from a JSON string writes back as the same quoted string.
        assertEquals("\"https://hozirgo.uz/orders?id=42\"", out(new UrlTypeAdapter(), url));
        assertEquals(Boolean.TRUE, new NullSafeAdapter(new BooleanTypeAdapter()).read(in("true")));
        // Booleans are written as JSON strings, so false becomes the quoted text "false" and not a
        // bare literal.
        assertEquals("\"false\"", out(new NullSafeAdapter(new BooleanTypeAdapter()), false));
    }

    @Test
    public void booleansAndTheirNull() throws Exception {
        BooleanTypeAdapter adapter = new BooleanTypeAdapter();
        assertEquals(Boolean.FALSE, adapter.read(in("false")));
        // A JSON null reads as null, not as false.
        assertNull(adapter.read(in("null")));
        assertEquals("\"true\"", out(adapter, true));
        // Writing null gives the quoted string "null", not a JSON null.
        assertEquals("\"null\"", out(adapter, null));
    }

    @Test
    public void urlsAndTheirNulls() throws Exception {
        UrlTypeAdapter adapter = new UrlTypeAdapter();
        assertNull(adapter.read(in("null")));
        // Both a JSON null and the quoted text "null" read as null.
        assertNull(adapter.read(in("\"null\"")));
        // Unlike the boolean adapter, writing null here gives a bare JSON null.
        assertEquals("null", out(adapter, null));
        try {
            // Text without a protocol fails URL parsing, and the MalformedURLException reaches the
            // caller without being wrapped.
            adapter.read(in("\"no url\""));
            fail();
        } catch (MalformedURLException expected) {
            // no protocol
        }
    }

    @Test
    public void nullSafeKeepsNullsFromDelegate() throws Exception {
        NullSafeAdapter adapter = new NullSafeAdapter(UNREACHED);
        // NullSafeAdapter reads a JSON null and writes a null value on its own, because reaching
        // the delegate would throw.
        assertNull(adapter.read(in("null")));
        assertEquals("null", out(adapter, null));
    }

    @Test
    public void malformedJsonIsReported() throws Exception {
        // A truncated literal, an unterminated string and empty input each make Gson's reader
        // throw an IOException, which ValueReader rethrows as MalformedDataException.
        for (String json : new String[] {"tru", "\"https://hozirgo.uz", ""}) {
            try {
                new NullSafeAdapter(new UrlTypeAdapter()).read(in(json));
                fail(json);
            } catch (MalformedDataException expected) {
                // Gson's IOException, unchecked
            }
        }
    }
}
