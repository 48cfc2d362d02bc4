package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Members of one class-data list from {@code start}: instance fields (mode 0) as MemberDef, direct
 * (mode 1) or virtual (mode 2) methods as DexMethod.
 */
public final class ChildIterable implements Iterable {
    public final DexClassDef block;
    public final ChildAccessor annotations;
    public final int start;
    public final ParentRangeIterable restrictions;
    public final int mode;

    public ChildIterable(DexClassDef block, ChildAccessor annotations, int start, ParentRangeIterable restrictions, int mode) {
        this.block = block;
        this.annotations = annotations;
        this.start = start;
        this.restrictions = restrictions;
        this.mode = mode;
    }

    @Override
    public Iterator iterator() {
        // Any mode other than 0 or 1 reads extraCount.
        final int count = mode == 0 ? block.pairCount : mode == 1 ? block.entryCount : block.extraCount;
        // Items come in sequence from one reader, and each is built using the previous item's
        // value. Items can't be skipped or read out of order.
        final ByteReader in = new ByteReader(start, block.reader.dataBuffer);
        // Cursors are opened once per iterator because they only move forward. A new iterator
        // starts them again from the first entry.
        final ProfileOperation byMethod = annotations.openMethods();
        final ProfileOperation byParameter = annotations.openParameters();
        return new Iterator() {
            int read;
            int previous;

            @Override
            public boolean hasNext() {
                return read < count;
            }

            @Override
            public Object next() {
                // Once count items have been read, further calls throw even though the reader
                // could go on.
                if (read++ >= count) {
                    throw new NoSuchElementException();
                }
                if (mode == 0) {
                    MemberDef field = new MemberDef(block, in, previous);
                    previous = field.index;
                    return field;
                }
                DexMethod method = new DexMethod(block.reader, in, block, previous, byMethod, byParameter);
                // Methods pass on nameOffset where fields pass index.
                previous = method.nameOffset;
                return method;
            }
        };
    }
}
