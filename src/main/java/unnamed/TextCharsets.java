/*
 * Holds the charset used for text, fixed to UTF-8, which FileUtils writes with.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class TextCharsets {
    public static final Charset defaultCharset = StandardCharsets.UTF_8;
}
