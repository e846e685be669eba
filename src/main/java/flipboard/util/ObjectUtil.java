/*
 * A null-tolerant equality check; when the first argument is not null, its own equals decides.
 */
package flipboard.util;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    /**
     * True when both are null or equal.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
