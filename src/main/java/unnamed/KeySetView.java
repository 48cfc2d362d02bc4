package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Set view over map. size comes from classDefsSize and iteration from ItemIterator. add is
 * AbstractSet's, which throws UnsupportedOperationException.
 */
public final class KeySetView extends AbstractSet {
    public final DexBuffer map;
    public KeySetView(DexBuffer map) {
        super();
        this.map = map;
    }
    @Override
    public final Iterator iterator() {
        return new ItemIterator(this);
    }
    @Override
    public final int size() {
        return map.classDefsSize;
    }
}
