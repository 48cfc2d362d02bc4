/*
 * Static wrappers over java.util.Objects for null-tolerant equality and a combined hash of several
 * values.
 */
package unnamed;

import java.util.Objects;

/**
 * Objects 的静态包装.
 */
public abstract class ObjectHelper {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hashAll(final Object... objects) {
        return Objects.hash(objects);
    }
}
