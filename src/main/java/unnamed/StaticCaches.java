/*
 * Provides process-wide statics: a thread-local slot, a weak-keyed cache with an initial capacity
 * of zero, and a shared lock object.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class StaticCaches {
    public static final ThreadLocal threadLocal = new ThreadLocal();
    public static final WeakHashMap weakCache = new WeakHashMap(0x0);
    public static final Object lock = new Object();
}
