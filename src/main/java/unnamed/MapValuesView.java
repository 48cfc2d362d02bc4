package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * A live view of the map's values, read through entry slot 1. Removals and clear change the map
 * itself, while adding is not supported.
 */
public final class MapValuesView implements Collection {
    public final HashCollection map;

    public MapValuesView(HashCollection map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clearAll();
    }

    @Override
    public final boolean contains(Object o) {
        return this.map.indexOfValue(o) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.getSize() == 0;
    }

    @Override
    public final Iterator iterator() {
        return new ElementIterator(this.map, 1);
    }

    /**
     * Only the first entry holding an equal value is removed.
     */
    @Override
    public final boolean remove(Object element) {
        int index = this.map.indexOfValue(element);
        if (index >= 0) {
            this.map.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection elements) {
        int size = this.map.getSize();
        boolean changed = false;
        // After a removal the next entry shifts into index i. Stepping i and size back makes that
        // entry get checked instead of skipped.
        for (int i = 0; i < size; i++) {
            if (elements.contains(this.map.valueAt(i, 1))) {
                this.map.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection elements) {
        int size = this.map.getSize();
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            if (!elements.contains(this.map.valueAt(i, 1))) {
                this.map.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.map.getSize();
    }

    @Override
    public final Object[] toArray() {
        int size = this.map.getSize();
        Object[] values = new Object[size];
        for (int i = 0; i < size; i++) {
            values[i] = this.map.valueAt(i, 1);
        }
        return values;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return this.map.toArray(array, 1);
    }
}
