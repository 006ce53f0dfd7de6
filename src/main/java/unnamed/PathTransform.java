package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import androidx.datastore.core.SingleProcessCoordinator;
import androidx.datastore.preferences.core.Preferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PathTransform extends Lambda implements Function1 {
    /**
     * The second argument selects the branch in invoke: 0 for files, 1 for entries, anything else
     * for an empty list.
     */
    public static final PathTransform FILE_PATH = new PathTransform(1,0);
    public static final PathTransform ENTRY_TEXT = new PathTransform(1,1);
    public static final PathTransform CONTEXT_DEFAULT = new PathTransform(1,2);
    public final int kind;
    public PathTransform(int arity, int kind) { super(arity); this.kind = kind; }
    @Override public Object invoke(Object value) {
        try {
            switch (kind) {
                // Canonicalising can throw IOException, which is rethrown unchecked.
                case 0: return new SingleProcessCoordinator(((File) value).getCanonicalFile().getAbsolutePath());
                case 1: { Map.Entry<?,?> e = (Map.Entry<?,?>) value;
                    Object val = e.getValue();
                    // Byte arrays are joined with Strings.joinToString; other values use
                    // String.valueOf, so a null prints "null".
                    return "  " + ((Preferences.Key<?>) e.getKey()).getName() + " = " + (val instanceof byte[] ? Strings.joinToString((byte[]) val, ", ", "[", "]", null, 56) : String.valueOf(e.getValue()));
                }
                default: return Collections.emptyList();
            }
        } catch (Throwable t) {
            // Rethrown as-is, so callers see the original exception type.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions such as IOException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
