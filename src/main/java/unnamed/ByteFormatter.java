package unnamed;

/**
 * Formats a byte as lowercase hex digits, zero-padded to width.
 */
public final class ByteFormatter implements xl {
    public final int width;

    public ByteFormatter(int width) {
        this.width = width;
    }

    @Override
    public final Object g(Object value) {
        return String.format("%0" + this.width + "x", (Byte) value);
    }
}
