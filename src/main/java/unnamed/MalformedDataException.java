/*
 * An unchecked wrapper that carries another throwable as its cause.
 */
package unnamed;

public final class MalformedDataException extends RuntimeException {
    public MalformedDataException(Throwable cause) {
        super(cause);
    }
}
