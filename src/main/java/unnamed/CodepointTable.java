package unnamed;

/**
 * One emoji of the metadata list, read from the repository's table at index.
 * cachedValue remembers the glyph check: 0 unchecked, 1 no glyph, 2 glyph present.
 */
public final class CodepointTable {
    public final FieldPair repository;
    public final int index;
    /**
     * Volatile so a check stored by one thread is seen by the others.
     */
    public volatile int cachedValue;

    public CodepointTable(FieldPair repository, int index) {
        this.repository = repository;
        this.index = index;
    }

    /** A table positioned on this emoji's item. */
    public FlatTable getReader() {
        MetadataHolder list = (MetadataHolder) this.repository.callback;
        FlatTable item = new FlatTable();
        int offset = list.fieldOffset(6);
        if (offset != 0) {
            // Each vector slot holds an offset relative to itself, so the item starts at the slot
            // plus the stored value.
            int element = list.vectorStart(offset) + this.index * 4;
            item.reset(element + list.buffer.getInt(element), list.buffer);
        }
        return item;
    }

    /** The i-th code point of this emoji's sequence (field 16), or 0. */
    public int getCodepointAt(int i) {
        FlatTable item = getReader();
        int offset = item.fieldOffset(16);
        // Code points are 4 bytes each: i = 2 reads 8 bytes into the vector.
        return offset != 0 ? item.buffer.getInt(item.vectorStart(offset) + i * 4) : 0;
    }
}
