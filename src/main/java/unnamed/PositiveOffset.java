package unnamed;

public final class PositiveOffset extends OffsetValue {
    public final int type;
    public final Object source2;

    @Override
    public final Object getElement(ByteReader byteReader, int index) {
        int kind = this.type;
        Object source = this.source2;
        // Kind 0 needs a SortedItem source and reads an encoded value; every other kind needs a
        // DexOffsetEntry. A mismatched source throws ClassCastException.
        switch (kind) {
            case 0:
                return AppHelpers.readEncodedValue(((SortedItem) source).owner, byteReader);
            default:
                return new SectionElement(((DexOffsetEntry) source).owner, byteReader);
        }
    }

    public PositiveOffset(Object source, ByteReader byteReader, int offset, int size, int kind) {
        super(byteReader, offset, size);
        this.type = kind;
        this.source2 = source;
    }
}
