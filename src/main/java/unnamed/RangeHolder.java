package unnamed;

import java.util.Iterator;

/** The direct ({@code entries}) and then the virtual ({@code extras}) methods of a class. */
public final class RangeHolder implements Iterable<ResourceEntry> {
    public Iterable entries;
    public Iterable extras;

    @Override
    public Iterator<ResourceEntry> iterator() {
        return new Iterator<ResourceEntry>() {
            Iterator current = entries.iterator();
            boolean second;

            @Override
            public boolean hasNext() {
                if (!current.hasNext() && !second) {
                    second = true;
                    current = extras.iterator();
                }
                return current.hasNext();
            }

            @Override
            public ResourceEntry next() {
                hasNext();
                return (ResourceEntry) current.next();
            }
        };
    }
}
