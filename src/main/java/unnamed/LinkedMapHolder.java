/*
 * Gives each WeakIterableMap subclass instance its own empty, insertion-ordered LinkedHashMap.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LinkedMapHolder extends WeakIterableMap {
   public final LinkedHashMap entries = new LinkedHashMap<>();
}
