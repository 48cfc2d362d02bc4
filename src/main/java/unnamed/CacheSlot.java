package unnamed;

/**
 * Pairs a key with a slot number.
 */
public final class CacheSlot {
    public final CacheKey2 key;
    public final int slot;

    public CacheSlot(CacheKey2 key, int slot) {
        this.key = key;
        this.slot = slot;
    }
}
