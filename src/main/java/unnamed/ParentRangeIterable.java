package unnamed;

import java.util.Iterator;

/** The restriction flags of {@code count} members from {@code offset}, one uleb128 each. */
public final class ParentRangeIterable implements Iterator<Integer> {
    public final ParentLink link;
    public final ByteReader in;
    public final int count;
    public final int mode;
    public int read;

    public ParentRangeIterable(ParentLink link, ByteReader bytes, int offset, int count, int mode) {
        this.link = link;
        this.in = new ByteReader(offset, bytes);
        this.count = count;
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return read < count;
    }

    @Override
    public Integer next() {
        // next() does not check hasNext(). Callers must stop at count, or the bytes after the
        // range are read as flags.
        read++;
        return in.readUleb128(false);
    }
}
