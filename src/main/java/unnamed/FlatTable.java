package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A table inside a FlatBuffers buffer: position is where the table starts, and its vtable tells
 * where each field lies.
 */
public class FlatTable {
    public ByteBuffer buffer;
    public int position;
    private int vtableStart;
    private int vtableSize;

    /** Points this table at the one starting at position in buffer. */
    public void reset(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        this.position = position;
        // The table's first int is a signed offset back to its vtable, so the vtable starts at
        // position minus that value.
        this.vtableStart = position - buffer.getInt(position);
        // The vtable's first short is its own size in bytes, and it bounds which field slots
        // exist.
        this.vtableSize = buffer.getShort(this.vtableStart);
    }

    /** Offset of a field from the table start, or 0 when the field is absent. */
    public int fieldOffset(int vtableOffset) {
        // Slots beyond the vtable's size read as 0, the same as an absent field.
        return vtableOffset < this.vtableSize ? this.buffer.getShort(this.vtableStart + vtableOffset) : 0;
    }

    /** Length of the vector referenced by the field at offset. */
    public int vectorLength(int offset) {
        offset += this.position;
        // The field holds an offset relative to itself. The vector's length int sits at the
        // target.
        return this.buffer.getInt(offset + this.buffer.getInt(offset));
    }

    /** Position of the first element of the vector referenced by the field at offset. */
    public int vectorStart(int offset) {
        offset += this.position;
        // The + 4 skips the vector's length prefix.
        return offset + this.buffer.getInt(offset) + 4;
    }

    /** The UTF-8 string referenced at the absolute position offset. */
    public String readString(int offset) {
        offset += this.buffer.getInt(offset);
        // A string is a byte-length int followed by that many UTF-8 bytes.
        byte[] bytes = new byte[this.buffer.getInt(offset)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = this.buffer.get(offset + 4 + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
