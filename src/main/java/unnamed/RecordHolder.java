package unnamed;

import java.util.LinkedHashMap;

/**
 * Translation records kept across renders: finished results by CacheKey (CacheEntry), and how
 * often each state key was rendered. Both are trimmed to 1024 entries by their writers.
 */
public final class RecordHolder {
    /**
     * Insertion-ordered, so the oldest entries come first when a writer trims to 1024.
     */
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashMap data = new LinkedHashMap();
}
