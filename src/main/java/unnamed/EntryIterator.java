package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks a WeakIterableMap's entries from start to end (kind 0) or from end back to start (other kinds). */
public final class EntryIterator implements Iterator {
    public final MapNode expectedEnd;
    public final int kind;
    private MapNode next;

    public EntryIterator(MapNode start, MapNode end, int kind) {
        this.kind = kind;
        // For reverse kinds, start becomes the last node visited, and iteration begins at end.
        this.expectedEnd = kind == 0 ? end : start;
        this.next = kind == 0 ? start : end;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Object next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        MapNode result = next;
        // Reaching expectedEnd stops the walk, even if more nodes are linked beyond it.
        next = result == expectedEnd ? null : (kind == 0 ? result.next : result.previous);
        return result;
    }
}
