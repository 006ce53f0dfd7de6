package unnamed;

import java.io.Closeable;

public abstract class StreamUtils {

    /**
     * Closes the stream on an error path; a failure to close is kept as suppressed by the cause.
     */
    public static void closeFinally(Closeable stream, Throwable cause) {
        try {
            stream.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
