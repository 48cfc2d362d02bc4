package unnamed;

/** A reference to call site id {@code index} of a dex file. */
public final class DexCallSiteRef {
    public final CacheKey2 dex;
    public final int index;

    public DexCallSiteRef(CacheKey2 dex, int index) {
        this.dex = dex;
        this.index = index;
    }
}
