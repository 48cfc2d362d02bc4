package unnamed;

/**
 * Reads a record at the position that fieldIds gives for offset. The ushorts at +0 and +2 index
 * secondaryLookup, and the int at +4 indexes primaryLookup: eight bytes in all.
 */
public final class TableStringReader extends FieldRef {
    public final DexBuffer table;
    public final int offset;

    public TableStringReader(DexBuffer dataBuffer, int offset) {
        this.table = dataBuffer;
        this.offset = offset;
    }

    @Override
    public final String getDefiningClass() {
        DexBuffer dataBuffer = this.table;
        return dataBuffer.secondaryLookup.getString(dataBuffer.buffer.readUShort(dataBuffer.fieldIds.offsetOf(this.offset)));
    }

    @Override
    public final String getName() {
        DexBuffer dataBuffer = this.table;
        return dataBuffer.primaryLookup.getString(dataBuffer.buffer.readInt(dataBuffer.fieldIds.offsetOf(this.offset) + 4));
    }

    @Override
    public final String getType() {
        DexBuffer dataBuffer = this.table;
        return dataBuffer.secondaryLookup.getString(dataBuffer.buffer.readUShort(dataBuffer.fieldIds.offsetOf(this.offset) + 2));
    }
}
