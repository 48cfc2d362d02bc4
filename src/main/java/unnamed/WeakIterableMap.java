/*
 * Ordered map base whose entries form a chain of nodes from start to end, read through
 * EntryIterator. Each iterator handed out is registered in a WeakHashMap, so the map can reach
 * live iterators while unreferenced ones are collected. toString, equals and hashCode are all
 * built on that iteration.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakIterableMap implements Iterable {
    public MapNode start;
    public MapNode end;
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        EntryIterator entryIterator = new EntryIterator(this.start, this.end, 0);
        // The iterator is stored as a weak key, so this registry alone does not keep it alive.
        this.iterators.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        Iterator i = iterator();
        while (i.hasNext()) {
            stringBuilder.append(((Map.Entry) i.next()).toString());
            if (i.hasNext()) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WeakIterableMap)) {
            return false;
        }
        WeakIterableMap other = (WeakIterableMap) obj;
        // Comparing sizes first rejects unequal maps before either chain is walked.
        if (this.size != other.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator otherIt = other.iterator();
        while (it.hasNext() && otherIt.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object next = otherIt.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        // The maps are equal only if both iterators run out at the same time.
        return !it.hasNext() && !otherIt.hasNext();
    }

    public final int hashCode() {
        Iterator it = iterator();
        int hash = 0;
        while (it.hasNext()) {
            // Summing the entry hashes makes the result independent of entry order.
            hash += ((Map.Entry) it.next()).hashCode();
        }
        return hash;
    }
}
