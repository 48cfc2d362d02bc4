/*
 * Keeps a list of TrackedReference entries and reports whether any is still active, pruning dead
 * entries on each query.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReferenceTracker {
    public final ArrayList references = new ArrayList<>();

    public final boolean hasActiveReference() {
        Iterator iterator = this.references.iterator();
        while (iterator.hasNext()) {
            TrackedReference reference = (TrackedReference) iterator.next();
            // An entry is removed only when it is inactive and its referent has been cleared.
            // Active entries stay even if the referent is gone.
            if (reference.active || reference.ref.get() != null) continue;
            iterator.remove();
        }
        // Any entry still marked active makes the result true. An empty list gives false.
        for (TrackedReference reference : (ArrayList<TrackedReference>) this.references) {
            if (reference.active) {
                return true;
            }
        }
        return false;
    }
}
