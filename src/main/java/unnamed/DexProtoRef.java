package unnamed;

/** A reference to proto id (a method's return and parameter types) {@code index} of a dex file. */
public final class DexProtoRef {
    public final DexBuffer dex;
    public final int index;

    /**
     * This only stores the dex and index; nothing is read here.
     */
    public DexProtoRef(DexBuffer dex, int index) {
        this.dex = dex;
        this.index = index;
    }
}
