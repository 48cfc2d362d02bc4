/*
 * Read-only iterator that walks the owner map's table from index 0 up to table.count, returning
 * classAt for each. count is reread on every hasNext, so entries added mid-iteration are reached;
 * remove is unsupported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ItemIterator implements Iterator {

    public final KeySetView owner;

    public int position;

    public ItemIterator(KeySetView owner) {
        this.owner = owner;
        this.position = 0;
    }

    public boolean hasNext() {
        return this.position < this.owner.map.table.count;
    }

    public Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            return this.owner.map.table.classAt(this.position++);
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
