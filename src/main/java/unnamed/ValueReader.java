package unnamed;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads JSON tokens; malformed input comes out as MalformedDataException.
 */
public final class ValueReader {
    public final JsonReader reader;

    public ValueReader(Reader in) {
        this.reader = new JsonReader(in);
    }

    /**
     * The next token's kind, numbered from 1 in the order of Gson's JsonToken, so 9 is a null.
     */
    public int peek() {
        try {
            return this.reader.peek().ordinal() + 1;
        } catch (IOException e) {
            throw new MalformedDataException(e);
        }
    }

    public void nextNull() {
        try {
            this.reader.nextNull();
        } catch (IOException e) {
            throw new MalformedDataException(e);
        }
    }

    public boolean nextBoolean() {
        try {
            return this.reader.nextBoolean();
        } catch (IOException e) {
            throw new MalformedDataException(e);
        }
    }

    public String nextString() {
        try {
            return this.reader.nextString();
        } catch (IOException e) {
            throw new MalformedDataException(e);
        }
    }
}
