package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Iterates the entries of a map HashCollection. Each next() returns this iterator as the entry of
 * the current index, so setValue writes through to the map.
 */
public final class MapEntryIterator implements Iterator, Map.Entry {
    public final HashCollection map;
    private int end;
    private int index = -1;
    private boolean entryValid;

    public MapEntryIterator(HashCollection map) {
        this.map = map;
        // end is the last index. An empty map gives -1, so hasNext is false at once.
        this.end = map.getSize() - 1;
    }

    @Override
    public boolean hasNext() {
        return index < end;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
        entryValid = true;
        // Returns this object itself, so a kept entry changes with every next() and is void after
        // remove.
        return this;
    }

    @Override
    public void remove() {
        if (!entryValid) {
            throw new IllegalStateException();
        }
        // Stepping index and end back by one resumes iteration at the same position with one fewer
        // entry.
        map.removeAt(index--);
        end--;
        // A second remove without next() in between throws.
        entryValid = false;
    }

    @Override
    public Object getKey() {
        checkValid();
        return map.valueAt(index, 0);
    }

    @Override
    public Object getValue() {
        checkValid();
        return map.valueAt(index, 1);
    }

    @Override
    public Object setValue(Object value) {
        checkValid();
        Object old = map.valueAt(index, 1);
        map.setValueAt(index, value);
        return old;
    }

    private void checkValid() {
        if (!entryValid) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry e = (Map.Entry) o;
        // Compares the current entry's key and value and throws when there is none.
        return Objects.equals(e.getKey(), getKey()) && Objects.equals(e.getValue(), getValue());
    }

    @Override
    public int hashCode() {
        // Follows the Map.Entry hash formula, key hash XOR value hash, so equal entries from other
        // maps hash alike.
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
