package unnamed;

import java.util.WeakHashMap;

/** Per-instance state of X's objects, dropped when the object is collected. Guarded by TranslationHook.stateLock. */
public final class InstanceStateMap extends WeakHashMap<Object, Object> {
    /**
     * Same as containsKey. WeakHashMap is not synchronized, so callers hold
     * TranslationHook.stateLock.
     */
    public boolean contains(Object key) {
        return containsKey(key);
    }
}
