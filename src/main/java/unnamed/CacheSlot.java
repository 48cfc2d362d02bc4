/*
 * Immutable pairing of a DexBuffer key with an int slot number.
 */
package unnamed;

public final class CacheSlot {
    public final DexBuffer key;
    public final int slot;

    public CacheSlot(DexBuffer key, int slot) {
        this.key = key;
        this.slot = slot;
    }
}
