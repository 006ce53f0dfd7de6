/*
 * Writes a whole string to a file as UTF-8 and turns the checked IOException into an unchecked
 * one, so callers need no throws clause.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;

public abstract class FileUtils {

    /**
     * Replaces the file's content with the text.
     */
    public static void writeText(File file, String text) {
        // Opening the stream truncates any existing file, and try-with-resources closes the
        // writer, which flushes its buffer, even when write throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), TextCharsets.defaultCharset)) {
            writer.write(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
