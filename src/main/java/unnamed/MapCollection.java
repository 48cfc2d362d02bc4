package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Set view over a HashCollection: kind 0 exposes Map.Entry objects, and any other kind exposes
 * keys.
 */
public final class MapCollection implements Set {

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
                HashCollection collectionObject = this.map;
                int m = collectionObject.getSize();
                for (Map.Entry element : (Iterable<Map.Entry>) collection) {
                    Object key = element.getKey();
                    Object value = element.getValue();
                    switch (collectionObject.kind) {
                        case 0:
                            ((android.util.ArrayMap) collectionObject.owner).put(key, value);
                            break;
                        default:
                            ((android.util.ArraySet) collectionObject.owner).add(key);
                            break;
                    }
                }
                // True only if the size grew, so replacing the value of an existing key reports
                // false.
                return m != collectionObject.getSize();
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
                if (object instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) object;
                    int h = this.map.indexOfKey(entry.getKey());
                    if (h >= 0) {
                        Object h0 = this.map.valueAt(h, 1);
                        Object value = entry.getValue();
                        if (h0 == value || (h0 != null && h0.equals(value))) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            default:
                // The key view needs only the key lookup.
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
                // The key view checks through the map view instead of calling contains per
                // element.
                Map collectionObject = this.map.asMap();
                for (Object next : collection) {
                    if (!collectionObject.containsKey(next)) {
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
        int collectionObject;
        int kind = this.kind;
        HashCollection o = this.map;
        switch (kind) {
            // Each entry contributes key hash XOR value hash, with null counted as 0.
            case 0:
                collectionObject = 0;
                for (int i = o.getSize() - 1; i >= 0; --i) {
                    Object h = o.valueAt(i, 0);
                    Object h0 = o.valueAt(i, 1);
                    collectionObject +=
                            (h == null ? 0 : h.hashCode()) ^ (h0 == null ? 0 : h0.hashCode());
                }
                return collectionObject;
            // The key view contributes the sum of the key hashes.
            default:
                collectionObject = 0;
                for (int i = o.getSize() - 1; i >= 0; --i) {
                    Object h = o.valueAt(i, 0);
                    collectionObject += h == null ? 0 : h.hashCode();
                }
                return collectionObject;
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
                HashCollection collectionObject = this.map;
                int h = collectionObject.indexOfKey(object);
                if (h >= 0) {
                    collectionObject.removeAt(h);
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
                Map collectionObject = this.map.asMap();
                int size = collectionObject.size();
                for (Object next : collection) {
                    collectionObject.remove(next);
                }
                return size != collectionObject.size();
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                Map collectionObject = this.map.asMap();
                int size = collectionObject.size();
                Iterator iterator = collectionObject.keySet().iterator();
                while (iterator.hasNext()) {
                    if (!collection.contains(iterator.next())) {
                        iterator.remove();
                    }
                }
                return size != collectionObject.size();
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
                HashCollection collectionObject = this.map;
                int h = collectionObject.getSize();
                Object[] objectArray = new Object[h];
                for (int m = 0; m < h; ++m) {
                    objectArray[m] = collectionObject.valueAt(m, 0);
                }
                return objectArray;
        }
    }

    @Override
    public final Object[] toArray(Object[] objectArray) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                return this.map.toArray(objectArray, 0);
        }
    }
}
