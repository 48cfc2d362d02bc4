package unnamed;

/** An encoded value referring to a method handle id by its index in the dex file. */
public final class MethodHandleValue implements Node {
    public final DexBuffer dex;
    public final int index;

    public MethodHandleValue(DexBuffer dex, ByteReader reader, int valueArg) {
        this.dex = dex;
        // The value argument holds the index's byte count minus one, so an argument of 1 reads a
        // two-byte index.
        this.index = reader.readIndex(valueArg + 1);
    }

    @Override
    public int getTypeCode() {
        return 22;
    }

    @Override
    public int compareTo(Object o) {
        // Values of other types order by type code alone, so the cast below only ever sees method
        // handles.
        int c = Integer.compare(22, ((Node) o).getTypeCode());
        return c != 0 ? c : Integer.compare(index, ((MethodHandleValue) o).index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodHandleValue && compareTo(o) == 0;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
