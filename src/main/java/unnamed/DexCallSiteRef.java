package unnamed;

/** A reference to call site id {@code index} of a dex file. */
public final class DexCallSiteRef {
    public final DexBuffer dex;
    public final int index;

    public DexCallSiteRef(DexBuffer dex, int index) {
        this.dex = dex;
        this.index = index;
    }
}
