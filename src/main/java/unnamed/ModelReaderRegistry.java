package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The post readers found for this process (rebuilt by HookUtils.initPostAccessors), with counts of
 * the posts read through them and of the reads that failed.
 */
public final class ModelReaderRegistry {
    public static volatile List<ModelReaders> bindings = Collections.emptyList();
    public static final AtomicLong parsedCount = new AtomicLong();
    public static final AtomicLong failedCount = new AtomicLong();

    /** The first reader whose model class can be held in a field of the given type, or null. */
    public static ModelReaders forType(Class<?> type) {
        for (ModelReaders readers : bindings) {
            if (type.isAssignableFrom(readers.modelClass)) {
                return readers;
            }
        }
        return null;
    }
}
