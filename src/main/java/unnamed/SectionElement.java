package unnamed;

/** An exception handler for one exception type. */
public final class SectionElement extends BaseValue {
    public final DexBuffer dex;
    public final int typeIndex;
    public final int address;

    public SectionElement(DexBuffer dex, ByteReader reader) {
        this.dex = dex;
        // The type index comes before the handler address in the stream, so the read order
        // matters.
        this.typeIndex = reader.readUleb128(false);
        this.address = reader.readUleb128(false);
    }

    @Override
    public int getIntValue() {
        return address;
    }

    @Override
    public String getLabel() {
        // The label is the handler's exception type, looked up by typeIndex.
        return dex.secondaryLookup.get(typeIndex);
    }
}
