package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class Strings {

    /**
     * Joins the bytes between prefix and postfix. mask marks the arguments left at their default:
     * 2 the prefix (""), 4 the postfix ("") and 32 the transform (none, String.valueOf).
     */
    public static String joinToString(byte[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        StringBuilder out = new StringBuilder((mask & 2) != 0 ? "" : prefix);
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                out.append(separator);
            }
            out.append((mask & 32) != 0 || transform == null ? String.valueOf(array[i]) : transform.invoke(array[i]));
        }
        return out.append((mask & 4) != 0 ? "" : postfix).toString();
    }
}
