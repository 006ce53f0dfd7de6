package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Formats a byte as lowercase hex digits, zero-padded to width.
 */
public final class ByteFormatter implements Function1 {
    public final int width;

    public ByteFormatter(int width) {
        this.width = width;
    }

    @Override
    public final Object invoke(Object value) {
        return String.format("%0" + this.width + "x", (Byte) value);
    }
}
