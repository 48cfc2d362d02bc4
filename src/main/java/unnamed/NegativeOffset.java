package unnamed;

/** The handlers of a try block that ends with a catch-all: typed handlers, then the catch-all. */
public final class NegativeOffset extends OffsetValue {
    public final Object source;

    public NegativeOffset(Object source, ByteReader reader, int offset, int size, int count) {
        super(reader, offset, count);
        this.source = source;
    }

    @Override
    public Object getElement(ByteReader reader, int index) {
        // Every element but the last is a typed handler, and the last is the catch-all. For
        // example, size 3 gives two handlers, then the catch-all.
        return index < size - 1 ? new SectionElement(((DexOffsetEntry) source).owner, reader) : new FixedIntValue(reader);
    }
}
