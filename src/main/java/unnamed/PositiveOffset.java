/*
 * Reads elements from an offset section in one of two ways, chosen by kind: 0 decodes an encoded
 * value through a SortedItem's owner, and any other kind wraps the reader in a SectionElement for
 * a DexOffsetEntry's owner. source must have the type that its kind expects, or the cast fails.
 */
package unnamed;

public final class PositiveOffset extends OffsetValue {
    public final int type;
    public final Object source;

    @Override
    public final Object getElement(ByteReader byteReader, int index) {
        int kind = this.type;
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
        this.source = source;
    }
}
