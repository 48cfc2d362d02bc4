/*
 * Implements a java.util.Set view over a HashCollection. It behaves as an entry set when kind is 0
 * and as a key set for any other kind. It keeps no elements of its own: reads go through the
 * backing size, indexOfKey and valueAt (slot 0 for keys, slot 1 for values), and removals go
 * through removeAt or the asMap view. The entry view supports only bulk addition and rejects
 * single adds, removals and toArray. The key view rejects every kind of addition.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapCollection implements Set {

    /**
     * 0 selects entry-set behaviour; any other value selects key-set behaviour.
     */
    public final int kind;
    public final HashCollection map;

    public MapCollection(HashCollection map, int kind) {
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final boolean add(Object object) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException for a non-entry before the add is refused.
                Map.Entry entry = (Map.Entry) object;
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        switch (this.kind) {
            case 0:
                HashCollection backing = this.map;
                // Size is compared before and after the loop, so true means at least one new key
                // was inserted; replacing an existing key's value returns false.
                int sizeBefore = backing.getSize();
                for (Map.Entry element : (Iterable<Map.Entry>) collection) {
                    Object key = element.getKey();
                    Object value = element.getValue();
                    // A backing kind of 0 means the owner is an ArrayMap and receives the full
                    // entry; otherwise it is an ArraySet and only the entry's key is added.
                    switch (backing.kind) {
                        case 0:
                            ((android.util.ArrayMap) backing.owner).put(key, value);
                            break;
                        default:
                            ((android.util.ArraySet) backing.owner).add(key);
                            break;
                    }
                }
                return sizeBefore != backing.getSize();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        int kind = this.kind;
        HashCollection map = this.map;
        switch (kind) {
            case 0:
                map.clearAll();
                return;
            default:
                map.clearAll();
                return;
        }
    }

    @Override
    public final boolean contains(Object object) {
        switch (this.kind) {
            case 0:
                // An entry matches only if its key is present and the stored value equals its
                // value, with null matching null; non-entries are never contained.
                if (object instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) object;
                    int index = this.map.indexOfKey(entry.getKey());
                    if (index >= 0) {
                        Object stored = this.map.valueAt(index, 1);
                        Object value = entry.getValue();
                        if (stored == value || (stored != null && stored.equals(value))) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            default:
                return this.map.indexOfKey(object) >= 0;
        }
    }

    @Override
    public final boolean containsAll(Collection collection) {
        switch (this.kind) {
            case 0:
                for (Object next : collection) {
                    if (!this.contains(next)) {
                        return false;
                    }
                }
                return true;
            default:
                Map mapView = this.map.asMap();
                for (Object next : collection) {
                    if (!mapView.containsKey(next)) {
                        return false;
                    }
                }
                return true;
        }
    }

    @Override
    public final boolean equals(Object object) {
        switch (this.kind) {
            case 0:
                return HashCollection.setEquals(this, object);
            default:
                return HashCollection.setEquals(this, object);
        }
    }

    @Override
    public final int hashCode() {
        int hash;
        int kind = this.kind;
        HashCollection backing = this.map;
        switch (kind) {
            case 0:
                hash = 0;
                // Each pair adds key hash XOR value hash, with null counting as 0, as
                // Map.Entry.hashCode does. For example, key hash 5 and value hash 3 add 6.
                for (int i = backing.getSize() - 1; i >= 0; --i) {
                    Object key = backing.valueAt(i, 0);
                    Object value = backing.valueAt(i, 1);
                    hash +=
                            (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
                }
                return hash;
            default:
                hash = 0;
                // The key view's hash is the plain sum of its key hashes, with null keys counting
                // as 0.
                for (int i = backing.getSize() - 1; i >= 0; --i) {
                    Object key = backing.valueAt(i, 0);
                    hash += key == null ? 0 : key.hashCode();
                }
                return hash;
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.getSize() == 0;
            default:
                return this.map.getSize() == 0;
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                // Entries are iterated by MapEntryIterator, and keys by ElementIterator reading
                // slot 0.
                return new MapEntryIterator(this.map);
            default:
                return new ElementIterator(this.map, 0);
        }
    }

    @Override
    public final boolean remove(Object object) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                HashCollection backing = this.map;
                // Removes by index, so only the matching key's slot is dropped; an absent key
                // returns false.
                int index = backing.indexOfKey(object);
                if (index >= 0) {
                    backing.removeAt(index);
                    return true;
                }
                return false;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                Map mapView = this.map.asMap();
                // Sizes before and after are compared, so the result is true only if something was
                // actually removed; repeated or absent elements in the argument are harmless.
                int size = mapView.size();
                for (Object next : collection) {
                    mapView.remove(next);
                }
                return size != mapView.size();
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                Map mapView = this.map.asMap();
                int size = mapView.size();
                // Iterator.remove is used so keys can be dropped from the map while it is being
                // iterated.
                Iterator iterator = mapView.keySet().iterator();
                while (iterator.hasNext()) {
                    if (!collection.contains(iterator.next())) {
                        iterator.remove();
                    }
                }
                return size != mapView.size();
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return this.map.getSize();
            default:
                return this.map.getSize();
        }
    }

    @Override
    public final Object[] toArray() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                HashCollection backing = this.map;
                // Copies keys by index from slot 0, in storage order.
                int size = backing.getSize();
                Object[] keys = new Object[size];
                for (int i = 0; i < size; ++i) {
                    keys[i] = backing.valueAt(i, 0);
                }
                return keys;
        }
    }

    @Override
    public final Object[] toArray(Object[] array) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                // Delegates to the backing toArray with slot 0, the same slot used for keys
                // elsewhere.
                return this.map.toArray(array, 0);
        }
    }
}
