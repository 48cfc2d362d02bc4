package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The post-model readers found in this process (published by HookUtils.initPostAccessors), with
 * counters of posts read through them and of failed reads.
 */
public final class BindingRegistry {
    /**
     * Readers iterate this list without locking, so it is replaced as a whole rather than changed
     * in place.
     */
    public static volatile List<ModelReaders> bindings = Collections.emptyList();
    public static final AtomicLong lookupCount = new AtomicLong();
    public static final AtomicLong failureCount = new AtomicLong();

    private BindingRegistry() {
    }

    /** The readers of the first published model class that type is, or null. */
    public static ModelReaders findFor(Class<?> type) {
        // The first match wins, so list order decides which readers apply when model classes are
        // related.
        for (ModelReaders readers : bindings) {
            if (readers.modelClass.isAssignableFrom(type)) {
                return readers;
            }
        }
        return null;
    }
}
