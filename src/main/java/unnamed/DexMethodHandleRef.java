package unnamed;

/** A reference to method handle id {@code index} of a dex file. */
public final class DexMethodHandleRef {
    public final DexBuffer dex;
    public final int index;

    /**
     * This only stores the dex and index; nothing is read here.
     */
    public DexMethodHandleRef(DexBuffer dex, int index) {
        this.dex = dex;
        this.index = index;
    }
}
