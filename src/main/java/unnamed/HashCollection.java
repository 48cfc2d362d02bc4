package unnamed;

import android.util.ArrayMap;
import android.util.ArraySet;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Index-based access to an array map (kind 0, owner an ArrayMap: slot 0 keys, slot 1 values) or
 * an array set (other kinds, owner an ArraySet), for the collection views over them.
 */
public final class HashCollection {
    public final int kind;
    public final Object owner;

    public HashCollection(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public int getSize() {
        // Kind 0 needs an ArrayMap owner and any other kind an ArraySet; the wrong owner throws
        // ClassCastException.
        return kind == 0 ? ((ArrayMap) owner).size() : ((ArraySet) owner).size();
    }

    public Object valueAt(int index, int slot) {
        if (kind != 0) {
            return ((ArraySet) owner).valueAt(index);
        }
        // The slot only matters for maps; sets ignore it.
        return slot == 0 ? ((ArrayMap) owner).keyAt(index) : ((ArrayMap) owner).valueAt(index);
    }

    public int indexOfKey(Object key) {
        return indexOf(key, 0);
    }

    public int indexOfValue(Object value) {
        return indexOf(value, 1);
    }

    private int indexOf(Object o, int slot) {
        // A linear scan with null-aware equals. It returns the first matching index, or -1 when
        // absent.
        for (int i = 0, n = getSize(); i < n; i++) {
            if (Objects.equals(o, valueAt(i, slot))) {
                return i;
            }
        }
        return -1;
    }

    public void removeAt(int index) {
        if (kind == 0) {
            ((ArrayMap) owner).removeAt(index);
        } else {
            ((ArraySet) owner).removeAt(index);
        }
    }

    public void setValueAt(int index, Object value) {
        if (kind != 0) {
            // Sets hold no values to replace.
            throw new UnsupportedOperationException("not a map");
        }
        ((ArrayMap) owner).setValueAt(index, value);
    }

    public void clearAll() {
        if (kind == 0) {
            ((ArrayMap) owner).clear();
        } else {
            ((ArraySet) owner).clear();
        }
    }

    public Map asMap() {
        if (kind != 0) {
            throw new UnsupportedOperationException("not a map");
        }
        return (ArrayMap) owner;
    }

    /** The slot's elements in array (or a new array of its type when too small), null-terminated when room is left. */
    public Object[] toArray(Object[] array, int slot) {
        // Example: size 3 into a length-5 array fills 0..2, nulls index 3, and leaves 4 as it was.
        // A length-2 array is replaced by a new length-3 array of the same component type.
        int n = getSize();
        if (array.length < n) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), n);
        }
        for (int i = 0; i < n; i++) {
            array[i] = valueAt(i, slot);
        }
        if (array.length > n) {
            array[n] = null;
        }
        return array;
    }

    /** Set equality: same size and every element of the other set contained. */
    public static boolean setEquals(Set set, Object object) {
        if (set == object) {
            return true;
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set other = (Set) object;
        try {
            // containsAll may throw on null or incompatible elements; that counts as unequal, as
            // Set.equals requires.
            return set.size() == other.size() && set.containsAll(other);
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }
}
