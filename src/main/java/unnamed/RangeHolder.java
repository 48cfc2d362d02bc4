package unnamed;

import java.util.Iterator;

/** The direct ({@code entries}) and then the virtual ({@code extras}) methods of a class. */
public final class RangeHolder implements Iterable<DexMethod> {
    public Iterable entries;
    public Iterable extras;

    @Override
    public Iterator<DexMethod> iterator() {
        return new Iterator<DexMethod>() {
            // entries is read when iteration starts, so it must be set before iterator(). extras
            // is read only once entries runs out.
            Iterator current = entries.iterator();
            boolean second;

            @Override
            public boolean hasNext() {
                // Switches to extras only once. An empty entries goes straight to extras.
                if (!current.hasNext() && !second) {
                    second = true;
                    current = extras.iterator();
                }
                return current.hasNext();
            }

            @Override
            public DexMethod next() {
                // Lets next() cross into extras even without a prior hasNext() call.
                hasNext();
                return (DexMethod) current.next();
            }
        };
    }
}
