/*
 * Points at a record at a byte offset inside a DexBuffer's ByteReader and decodes the signed
 * LEB128 value that the record refers to. decodeTarget follows a field of the record, adjusted by
 * delta, to the encoded value and wraps the result in PositiveOffset or NegativeOffset. equals
 * compares two records by their raw fields and by their decoded targets.
 */
package unnamed;

public final class DexOffsetEntry {
    public final int offset;
    public final DexBuffer owner;
    public final int delta;

    public DexOffsetEntry(DexBuffer owner, int offset, int delta) {
        super();
        this.owner = owner;
        this.offset = offset;
        this.delta = delta;
    }

    public final OffsetValue decodeTarget() {
        ByteReader reader = this.owner.buffer;
        // The field at offset + 6, plus delta, gives the target position relative to the reader's
        // baseOffset.
        int targetOffset = reader.readUnsigned(this.offset + 6) + this.delta;
        int base = reader.baseOffset;
        int start = base + targetOffset;
        byte[] data = (byte[]) reader.data;
        int position = start + 1;
        byte first = data[start];
        int value;
        // signed LEB128, at most five bytes
        if((first & 0xFF) <= 0x7F) {
            // Shifting left and then arithmetic-shifting right by the same amount sign-extends
            // from the highest payload bit: a single byte 0x7E decodes to -2, and 0x02 decodes to
            // 2.
            value = (first & 0xFF) << 25 >> 25;
        }
        else {
            position = start + 2;
            byte second = data[start + 1];
            value = (second & 0x7F) << 7 | first & 0x7F;
            if((second & 0xFF) <= 0x7F) {
                value = value << 18 >> 18;
            }
            else {
                byte third = data[position];
                position = start + 3;
                value |= (third & 0x7F) << 14;
                if((third & 0xFF) <= 0x7F) {
                    value = value << 11 >> 11;
                }
                else {
                    byte fourth = data[position];
                    position = start + 4;
                    value |= (fourth & 0x7F) << 21;
                    if((fourth & 0xFF) <= 0x7F) {
                        value = value << 4 >> 4;
                    }
                    else {
                        int fifth = data[position] & 0xFF;
                        position = start + 5;
                        // A fifth byte with its continuation bit set would need a sixth byte, so
                        // decoding stops with DexFormatException.
                        if(fifth > 0x7F) {
                            throw new DexFormatException(null, "Invalid sleb128 integer encountered at offset 0x%x", targetOffset);
                        }

                        value = fifth << 28 | value;
                    }
                }
            }
        }

        // This is the offset just past the encoded value, counted from baseOffset.
        int length = position - base;
        if(value > 0) {
            return new PositiveOffset(this, reader, length, value, 1);
        }

        // Zero and negative values map to count 1 - value: 0 gives 1, and -3 gives 4.
        int count = value * -1 + 1;
        return new NegativeOffset(this, reader, length, count, count);
    }

    @Override
    public final boolean equals(Object other) {
        if((other instanceof DexOffsetEntry)) {
            DexOffsetEntry entry = (DexOffsetEntry) other;
            // Both targets are decoded again on each call, so equals can throw DexFormatException.
            if(this.owner.buffer.readInt(this.offset) == entry.owner.buffer.readInt(entry.offset) && this.owner.buffer.readUnsigned(this.offset + 4) == entry.owner.buffer.readUnsigned(entry.offset + 4) && this.decodeTarget().equals(entry.decodeTarget())) {
                return true;
            }

            return false;
        }

        return false;
    }
}
