package unnamed;

/** An encoded value referring to a method type (proto id) by its index in the dex file. */
public final class MethodTypeValue implements Node {
    public final DexBuffer dex;
    public final int index;

    public MethodTypeValue(DexBuffer dex, ByteReader reader, int valueArg) {
        this.dex = dex;
        // The value argument holds the index's byte count minus one, so an argument of 1 reads a
        // two-byte index.
        this.index = reader.readIndex(valueArg + 1);
    }

    @Override
    public int getTypeCode() {
        return 21;
    }

    @Override
    public int compareTo(Object o) {
        // Values of other types order by type code alone, so the cast below only ever sees method
        // types.
        int c = Integer.compare(21, ((Node) o).getTypeCode());
        return c != 0 ? c : Integer.compare(index, ((MethodTypeValue) o).index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodTypeValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
