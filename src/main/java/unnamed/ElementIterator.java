package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates one slot (0 keys, 1 values) of a HashCollection; remove() removes the last element returned. */
public final class ElementIterator implements Iterator {
    public final HashCollection map;
    public final int slot;
    private int size;
    private int index;
    private boolean canRemove;

    public ElementIterator(HashCollection map, int slot) {
        this.map = map;
        this.slot = slot;
        // Size is read once here, and only remove() below lowers it.
        this.size = map.getSize();
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object element = map.valueAt(index++, slot);
        canRemove = true;
        return element;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        // Steps index back onto the removed position, so the next call reads that position again.
        map.removeAt(--index);
        size--;
        canRemove = false;
    }
}
