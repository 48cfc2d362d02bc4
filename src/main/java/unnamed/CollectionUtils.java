package unnamed;

import java.util.Collection;

/** Collection size helper. */
public final class CollectionUtils {
    /** The size of a collection, else 10. */
    public static int collectionSizeOrDefault(Iterable values) {
        // Non-collections cannot report a size without being walked; 10 is only an estimate.
        return values instanceof Collection ? ((Collection) values).size() : 10;
    }
}
