package unnamed;

/**
 * Reads a record at the position that fieldCache gives for offset. The ushorts at +0 and +2 index
 * secondaryLookup, and the int at +4 indexes primaryLookup: eight bytes in all.
 */
public final class TableStringReader extends LabelBase {
    public final DataBuffer table;
    public final int offset;

    public TableStringReader(DataBuffer dataBuffer, int offset) {
        this.table = dataBuffer;
        this.offset = offset;
    }

    @Override // unnamed.LabelBase
    public final String readStringAtOffset0() {
        DataBuffer dataBuffer = this.table;
        return dataBuffer.secondaryLookup.getString(dataBuffer.buffer.readUShort(dataBuffer.fieldCache.offsetOf(this.offset)));
    }

    @Override // unnamed.LabelBase
    public final String readStringAtOffset4() {
        DataBuffer dataBuffer = this.table;
        return dataBuffer.primaryLookup.getString(dataBuffer.buffer.readInt(dataBuffer.fieldCache.offsetOf(this.offset) + 4));
    }

    @Override // unnamed.LabelBase
    public final String readStringAtOffset2() {
        DataBuffer dataBuffer = this.table;
        return dataBuffer.secondaryLookup.getString(dataBuffer.buffer.readUShort(dataBuffer.fieldCache.offsetOf(this.offset) + 2));
    }
}
