package unnamed;

import java.util.AbstractList;

/** A dex type list: {@code count} type ids of two bytes from {@code offset}. */
public final class EntryList extends AbstractList<String> {
    public final DexBuffer dex;
    public final int offset;
    public final int count;

    public EntryList(DexBuffer dex, int offset, int count) {
        this.dex = dex;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public String get(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        // Each id takes two bytes, so index 3 reads at offset + 6. The ushort is then resolved
        // through secondaryLookup.
        return dex.secondaryLookup.get(dex.reader.readUshort(offset + index * 2));
    }

    @Override
    public int size() {
        return count;
    }
}
