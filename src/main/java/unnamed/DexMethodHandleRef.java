package unnamed;

/** A reference to method handle id {@code index} of a dex file. */
public final class DexMethodHandleRef {
    public final CacheKey2 dex;
    public final int index;

    public DexMethodHandleRef(CacheKey2 dex, int index) {
        this.dex = dex;
        this.index = index;
    }
}
