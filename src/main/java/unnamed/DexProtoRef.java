package unnamed;

/** A reference to proto id (a method's return and parameter types) {@code index} of a dex file. */
public final class DexProtoRef {
    public final CacheKey2 dex;
    public final int index;

    public DexProtoRef(CacheKey2 dex, int index) {
        this.dex = dex;
        this.index = index;
    }
}
