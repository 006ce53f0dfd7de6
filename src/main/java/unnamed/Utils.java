/*
 * Null-tolerant equality: two nulls are equal, otherwise the equals method of a decides.
 */
package unnamed;

public abstract class Utils {

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
