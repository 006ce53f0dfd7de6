package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

public final class ValueWriter {
    public final JsonWriter writer;

    public ValueWriter(Writer out) {
        this.writer = new JsonWriter(out);
    }

    /**
     * Writes the string, or a JSON null when it is null.
     */
    public void value(String value) throws IOException {
        this.writer.value(value);
    }

    public void nullValue() throws IOException {
        this.writer.nullValue();
    }
}
