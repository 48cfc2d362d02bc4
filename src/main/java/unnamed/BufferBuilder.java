package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** FlatBuffers builder: writes tables and vectors back to front into a growing buffer. */
public final class BufferBuilder {
    public ByteBuffer buffer = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
    public int space = buffer.capacity();
    public int minAlign = 1;
    public int[] vtable = new int[16];
    public int vtableInUse;
    public boolean nested;
    public boolean finished;
    public int objectStart;
    public int vectorLength;

    /** Bytes written so far, which is also the offset of the last thing written. */
    public int offset() {
        // For example, with capacity 1024 and space 1000, offset is 24.
        return buffer.capacity() - space;
    }

    /** Aligns for {@code size} bytes after {@code additional} more, growing the buffer as needed. */
    public void prep(int size, int additional) {
        minAlign = Math.max(minAlign, size);
        // pad is the zero bytes needed so that the data, after additional more bytes, lands on a
        // multiple of size, which must be a power of two. For example, with 6 bytes written,
        // additional 0 and size 4, pad = -6 & 3 = 2.
        int pad = (~(buffer.capacity() - space + additional) + 1) & (size - 1);
        while (space < pad + size + additional) {
            int old = buffer.capacity();
            // The old contents move into the top half of the doubled buffer, since data grows down
            // from the end. Space grows by the old capacity, so offsets measured from the end stay
            // valid.
            ByteBuffer grown = ByteBuffer.allocate(old * 2).order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) grown).position(old);
            ((Buffer) buffer).position(0);
            grown.put(buffer);
            buffer = grown;
            space += old;
        }
        for (int i = 0; i < pad; i++) {
            buffer.put(--space, (byte) 0);
        }
    }

    private void putInt(int value) {
        prep(4, 0);
        buffer.putInt(space -= 4, value);
    }

    private void putShort(int value) {
        prep(2, 0);
        buffer.putShort(space -= 2, (short) value);
    }

    public void startVector(int elementSize, int count, int alignment) {
        vectorLength = count;
        prep(4, elementSize * count);
        prep(alignment, elementSize * count);
        nested = true;
    }

    public int endVector() {
        nested = false;
        putInt(vectorLength);
        return offset();
    }

    public void startTable(int fields) {
        if (vtable.length < fields) {
            vtable = new int[fields];
        }
        vtableInUse = fields;
        Arrays.fill(vtable, 0, fields, 0);
        nested = true;
        objectStart = offset();
    }

    /** Stores a reference to {@code value} in field {@code slot}; 0 means absent and is skipped. */
    public void addOffset(int slot, int value) {
        if (value != 0) {
            prep(4, 0);
            // The offset is stored relative to where this int lands. The +4 accounts for the int
            // about to be written.
            putInt(offset() - value + 4);
            vtable[slot] = offset();
        }
    }

    public int endTable() {
        putInt(0);
        int tableOffset = offset();
        int last = vtableInUse - 1;
        // Trailing empty slots are left out of the vtable.
        while (last >= 0 && vtable[last] == 0) {
            last--;
        }
        for (int i = last; i >= 0; i--) {
            putShort(vtable[i] != 0 ? tableOffset - vtable[i] : 0);
        }
        // The vtable ends up as field offsets, then the object size, then its own size in bytes:
        // (last+1) fields plus two header shorts, times 2.
        putShort(tableOffset - objectStart);
        putShort((last + 3) * 2);
        // The table's first int, written as 0 above, is patched with the distance to its vtable.
        buffer.putInt(buffer.capacity() - tableOffset, offset() - tableOffset);
        nested = false;
        return tableOffset;
    }

    public void finish(int root) {
        // This aligns the root offset and the whole buffer to the largest alignment used by any
        // write.
        prep(minAlign, 4);
        putInt(offset() - root + 4);
        ((Buffer) buffer).position(space);
        finished = true;
    }
}
