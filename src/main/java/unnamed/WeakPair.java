package unnamed;

import java.lang.ref.WeakReference;

/**
 * Both objects are held weakly and either may be cleared; get() can return null.
 */
public final class WeakPair {
    public final WeakReference first;
    public final WeakReference second;
    public boolean enabled = true;
    public WeakPair(Object first, Object second) {
        this.first = new WeakReference(first);
        this.second = new WeakReference(second);
    }
}
