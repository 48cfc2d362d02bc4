package unnamed;

import java.util.ListIterator;

/** A forward-only list iterator over the dex files of an OAT file, from {@code index}. */
public final class NodeListIterator implements ListIterator {
    public final FilteredNodeList list;
    public final NodeIterator iterator;
    public int index;

    public NodeListIterator(FilteredNodeList list, int index, NodeIterator iterator) {
        this.list = list;
        this.index = index;
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        // index counts next() calls from the starting index; hasNext defers entirely to the
        // wrapped iterator.
        index++;
        return iterator.next();
    }

    @Override
    public boolean hasPrevious() {
        // This can return true, yet previous() always throws, because iteration only goes forward.
        return index > 0;
    }

    @Override
    public Object previous() {
        // Stepping back is not supported; only forward iteration works.
        throw new UnsupportedOperationException();
    }

    @Override
    public int nextIndex() {
        return index;
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Object o) {
        throw new UnsupportedOperationException();
    }
}
