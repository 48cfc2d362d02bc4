package unnamed;

/** An encoded annotation: its type and its elements (name and value each), read past on creation. */
public final class AnnotationValue implements Node {
    public final DexBuffer dex;
    public final int typeIndex;
    public final int elementCount;
    public final int elementsOffset;

    public AnnotationValue(DexBuffer dex, ByteReader reader) {
        this.dex = dex;
        this.typeIndex = reader.readUleb128(false);
        this.elementCount = reader.readUleb128(false);
        // elementsOffset keeps where the elements start. skipElements then moves the reader past
        // them so the next value can be read.
        this.elementsOffset = reader.offset;
        skipElements(reader, elementCount);
    }

    public static void skipElements(ByteReader reader, int count) {
        for (int i = 0; i < count; i++) {
            // Each element is a uleb128 name index followed by one encoded value.
            reader.skipUleb128();
            AppHelpers.skipEncodedValue(reader);
        }
    }

    public String getType() {
        return dex.secondaryLookup.get(typeIndex);
    }

    @Override
    public int getTypeCode() {
        return 29;
    }

    @Override
    public int compareTo(Object o) {
        // Nodes are ordered by type code first, then annotations are ordered by type name.
        int c = Integer.compare(29, ((Node) o).getTypeCode());
        return c != 0 ? c : getType().compareTo(((AnnotationValue) o).getType());
    }
}
