package unnamed;

/** An annotations directory item: field, method and parameter annotation lists sorted by index. */
public final class ChildReader extends ChildAccessor {
    public final DexBuffer dex;
    public final int offset;

    public ChildReader(DexBuffer dex, int offset) {
        this.dex = dex;
        this.offset = offset;
    }

    @Override
    public ProfileOperation open() {
        // Lists start after the 16-byte header, whose counts sit at +4 (fields), +8 (methods) and
        // +12 (parameters). Each entry is 8 bytes.
        return new Cursor(dex, offset + 16, dex.reader.readSmallUint(offset + 4));
    }

    @Override
    public ProfileOperation openMethods() {
        // Method entries follow field entries. With 3 fields they start at offset + 16 + 24.
        return new Cursor(dex, offset + 16 + dex.reader.readSmallUint(offset + 4) * 8, dex.reader.readSmallUint(offset + 8));
    }

    @Override
    public ProfileOperation openParameters() {
        // With 3 fields and 2 methods, parameter entries start at offset + 16 + 40 = offset + 56.
        int start = offset + 16 + (dex.reader.readSmallUint(offset + 4) + dex.reader.readSmallUint(offset + 8)) * 8;
        return new Cursor(dex, start, dex.reader.readSmallUint(offset + 12));
    }

    /** Walks (index, offset) pairs forward. */
    public static final class Cursor implements ProfileOperation {
        public final DexBuffer dex;
        public final int start;
        public final int count;
        public int position;

        public Cursor(DexBuffer dex, int start, int count) {
            this.dex = dex;
            this.start = start;
            this.count = count;
        }

        @Override
        public int getStatus(int index) {
            // position never moves back, so indexes must be asked in ascending order. An index
            // below one already passed returns 0.
            while (position < count && dex.reader.readSmallUint(start + position * 8) < index) {
                position++;
            }
            // Returns the offset word of the matching entry, or 0 when the index has none.
            return position < count && dex.reader.readSmallUint(start + position * 8) == index
                    ? dex.reader.readSmallUint(start + position * 8 + 4) : 0;
        }

        @Override
        public void close() {
        }
    }
}
