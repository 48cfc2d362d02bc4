package unnamed;

import java.util.Map;
import java.util.Objects;

/** An entry of a WeakIterableMap's linked list, with links to the next and previous entries. */
public final class MapNode implements Map.Entry {
    public final Object key;
    public final Object value;
    /**
     * The links are mutable and set by the owning list; key and value never change.
     */
    public MapNode next;
    public MapNode previous;

    public MapNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        // Entries are read-only, so the value can never be replaced through the entry.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public boolean equals(Object o) {
        // Only another MapNode can be equal, though hashCode follows the general Map.Entry
        // formula.
        if (!(o instanceof MapNode)) {
            return false;
        }
        MapNode other = (MapNode) o;
        return Objects.equals(key, other.key) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key) ^ Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
