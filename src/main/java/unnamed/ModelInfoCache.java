package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Lookup of per-class model info, with counters of reads through it that worked and failed.
 */
public abstract class ModelInfoCache {

    /**
     * Volatile so that a whole replacement map becomes visible to readers without locking. It
     * starts as the immutable empty map.
     */
    public static volatile Map classCache = Collections.EMPTY_MAP;

    public static final AtomicLong hits = new AtomicLong();

    public static final AtomicLong misses = new AtomicLong();

    /**
     * Returns null for a class that has no entry.
     */
    public static ModelInfo getInfo(Class cls) {
        return (ModelInfo) classCache.get(cls);
    }
}
