package unnamed;

import java.util.List;

/** The kept items of a filtered collection, whether any item was removed, and how many. */
public final class FilterResult {
    /**
     * As built by FilterHelper.filter, changed equals removed > 0, and items keeps the input
     * order.
     */
    public final boolean changed;
    public final List items;
    public final int removed;

    public FilterResult(boolean changed, List items, int removed) {
        this.changed = changed;
        this.items = items;
        this.removed = removed;
    }
}
