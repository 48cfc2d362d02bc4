/*
 * Reads a record's length and capacity from a NodeTree at a given offset, with kind choosing
 * between two layouts.
 */
package unnamed;

public final class TableSlot {
    public final int kind;
    public final int offset;
    public final NodeTree source;
    public final NodeTree buffer;

    public TableSlot(NodeTree source, int offset, int kind) {
        this.kind = kind;
        // buffer and source refer to the same NodeTree.
        this.buffer = source;
        this.source = source;
        this.offset = offset;
    }

    public final int readLength() {
        // Kind 0 reads 32-bit values at offset+16 for length and offset+20 for capacity. Any other
        // kind reads through readInt64 at offset+24 and offset+32.
        switch (this.kind) {
            case 0:
                return this.buffer.readInt32(this.offset + 16);
            default:
                return this.buffer.readInt64(this.offset + 24);
        }
    }

    public final int readCapacity() {
        switch (this.kind) {
            case 0:
                return this.buffer.readInt32(this.offset + 20);
            default:
                return this.buffer.readInt64(this.offset + 32);
        }
    }
}
