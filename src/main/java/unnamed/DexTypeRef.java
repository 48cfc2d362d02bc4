package unnamed;

/** Type id {@code index} of a dex file. */
public final class DexTypeRef extends TextBase {
    public final DexBuffer dex;
    public final int index;

    public DexTypeRef(DexBuffer dex, int index) {
        this.dex = dex;
        this.index = index;
    }

    @Override
    public String getName() {
        // The index is used directly as the type id; no record is read.
        return dex.secondaryLookup.get(index);
    }
}
