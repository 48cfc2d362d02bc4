package unnamed;

/**
 * The hidden-API restriction flags of a class: one uleb128 per field and method, in class-data
 * order, from {@code offset}.
 */
public final class ParentLink {
    public final DexClassDef block;
    public final DexClassDef owner;
    public final int offset;
    public int cachedEntriesEnd;

    public ParentLink(DexClassDef block, int offset) {
        this.block = this.owner = block;
        this.offset = offset;
    }

    /** Start of the instance fields' flags. */
    public int nextOffset() {
        // headerCount flags come first in class-data order, so they are skipped to reach the
        // instance fields.
        return skip(offset, block.headerCount);
    }

    /** Start of the direct methods' flags. */
    public int startOffset() {
        // Then pairCount instance-field flags are skipped. Each call decodes again from offset.
        return skip(nextOffset(), block.pairCount);
    }

    private int skip(int from, int count) {
        // A uleb128 takes one to five bytes, so each entry must be decoded to find where the next
        // one starts.
        ByteReader in = new ByteReader(from, block.reader.dataBuffer);
        for (int i = 0; i < count; i++) {
            in.skip();
        }
        return in.offset;
    }
}
