package unnamed;

import java.util.AbstractSequentialList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** A list of {@code size} variable-size items read one after another from {@code offset}. */
public abstract class OffsetValue extends AbstractSequentialList {
    public final ByteReader buffer;
    public final int offset;
    public final int size;

    public OffsetValue(ByteReader buffer, int offset, int size) {
        this.buffer = buffer;
        this.offset = offset;
        this.size = size;
    }

    /** Reads item {@code index} at the reader's position, leaving it after the item. */
    public abstract Object getElement(ByteReader reader, int index);

    @Override
    public int size() {
        return size;
    }

    @Override
    public ListIterator listIterator(int start) {
        // Each iterator gets its own reader and replays the first start items. Item n therefore
        // costs n reads, and a get(n) on the list does too.
        ByteReader reader = new ByteReader(offset, buffer);
        for (int i = 0; i < start; i++) {
            getElement(reader, i);
        }
        return new ListIterator() {
            int next = start;

            @Override
            public boolean hasNext() {
                return next < size;
            }

            @Override
            public Object next() {
                // Only the count stops iteration. The buffer's end is never checked here.
                if (next >= size) {
                    throw new NoSuchElementException();
                }
                return getElement(reader, next++);
            }

            @Override
            public boolean hasPrevious() {
                // Forward only, because an item's start is known only after reading the items
                // before it.
                return false;
            }

            @Override
            public Object previous() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int nextIndex() {
                return next;
            }

            @Override
            public int previousIndex() {
                return next - 1;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void set(Object o) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void add(Object o) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
