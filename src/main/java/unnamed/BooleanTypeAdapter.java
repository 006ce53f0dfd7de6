/*
 * Reads and writes Boolean values, mapping the null token to a null result.
 */
package unnamed;

import java.io.IOException;

public class BooleanTypeAdapter extends ValueAdapter {

    @Override
    public final Object read(ValueReader reader) {
        // A peek of 9 is the null token. It is consumed so the reader moves past it.
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        return reader.nextBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public final void write(ValueWriter writer, Object value) throws IOException {
        Boolean b = (Boolean) value;
        // The value goes out through value(String): true gives "true", and null gives the string
        // "null".
        writer.value(b == null ? "null" : b.toString());
    }

}
