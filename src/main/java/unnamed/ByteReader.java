package unnamed;

/**
 * Little-endian reader over dex bytes. As a buffer, {@code source} is the byte array and
 * {@code offset} its base; as a cursor, {@code source} is the buffer and {@code offset} the
 * current position relative to that base. Random reads take offsets relative to the base.
 */
public final class ByteReader {
    public final Object source;
    public int offset;
    public final byte[] data;
    public final int baseOffset;

    public ByteReader(byte[] data, int baseOffset) {
        this.source = data;
        this.offset = baseOffset;
        this.data = data;
        this.baseOffset = baseOffset;
    }

    public ByteReader(int offset, ByteReader buffer) {
        this.source = buffer;
        this.offset = offset;
        this.data = buffer.data;
        this.baseOffset = buffer.baseOffset;
    }

    public int readUbyte(int at) {
        // Offsets are added to baseOffset. The & 0xff mask gives 0..255 instead of a sign-extended
        // byte.
        return data[baseOffset + at] & 0xff;
    }

    public int readUnsignedByte(int at) {
        return readUbyte(at);
    }

    public int readByte(int at) {
        return data[baseOffset + at];
    }

    public byte byteAt(int at) {
        return data[baseOffset + at];
    }

    public int readUshort(int at) {
        return readUbyte(at) | readUbyte(at + 1) << 8;
    }

    public int readUnsigned(int at) {
        return readUshort(at);
    }

    public int readUnsignedShort(int at) {
        return readUshort(at);
    }

    public int readUShort(int at) {
        return readUshort(at);
    }

    public int readObsoleteAttrIndex(int at) {
        return readUshort(at);
    }

    public int readShort(int at) {
        // The cast to short sign-extends, so 0xFFFF reads as -1.
        return (short) readUshort(at);
    }

    public int readInt(int at) {
        // The value is built from two little-endian halves, so bytes 01 02 03 04 read as
        // 0x04030201.
        return readUshort(at) | readUshort(at + 2) << 16;
    }

    public int readIntAt(int at) {
        return readInt(at);
    }

    public int readSmallUint(int at) {
        int value = readInt(at);
        // A value with the top bit set is negative as an int and is rejected.
        if (value < 0) {
            throw new DexFormatException(null, "Encountered small uint that is out of range at offset 0x%x", at);
        }
        return value;
    }

    public int readUint(int at) {
        return readSmallUint(at);
    }

    public long readUnsignedInt(int at) {
        return readInt(at) & 0xffffffffL;
    }

    public long readLong(int at) {
        // The low half is read unsigned so its sign bit does not spill into the high half.
        return readUnsignedInt(at) | (long) readInt(at + 4) << 32;
    }

    /** Unsigned LEB128 at the cursor; unless {@code large}, a value above Integer.MAX_VALUE fails. */
    public int readUleb128(boolean large) {
        int start = offset;
        int result = 0;
        int shift = 0;
        while (true) {
            int b = readUbyte(offset++);
            // The fifth byte holds bits 28 to 31, so only its low 4 bits may be set and it cannot
            // carry a continuation bit.
            if (shift == 28 && b > 0x0f) {
                throw new DexFormatException(null, "Invalid uleb128 integer encountered at offset 0x%x", start);
            }
            // For example, bytes E5 8E 26 give 0x65 + (0x0E << 7) + (0x26 << 14) = 624485.
            result |= (b & 0x7f) << shift;
            if (b < 0x80) {
                break;
            }
            shift += 7;
        }
        // With large set, values up to 0xFFFFFFFF come back as negative ints.
        if (!large && result < 0) {
            throw new DexFormatException(null, "Encountered valid uleb128 that is out of range at offset 0x%x", start);
        }
        return result;
    }

    public int readUnsigned(boolean large) {
        return readUleb128(large);
    }

    public int readVarInt(boolean large) {
        return readUleb128(large);
    }

    public int readValue(boolean large) {
        return readUleb128(large);
    }

    /**
     * Widening the int sign-extends it, so large values stay negative here.
     */
    public long readCompressed(boolean large) {
        return readUleb128(large);
    }

    public void skip() {
        // This moves past one LEB128 value without decoding it or checking its range.
        while (readUbyte(offset++) >= 0x80) {
        }
    }

    public void skipUleb128() {
        skip();
    }

    /** Signed little-endian value of {@code bytes} bytes at the cursor. */
    public int readSizedInt(int bytes) {
        int result = 0;
        for (int i = 0; i < bytes; i++) {
            result |= readUbyte(offset + i) << (i * 8);
        }
        int shift = 32 - bytes * 8;
        offset += bytes;
        // Shifting left and then arithmetically right sign-extends from the last byte read. For
        // example, the single byte 0xFF gives -1.
        return result << shift >> shift;
    }

    public int readSizedUint(int bytes) {
        int result = 0;
        for (int i = 0; i < bytes; i++) {
            result |= readUbyte(offset + i) << (i * 8);
        }
        offset += bytes;
        // There is no sign extension, so 4 bytes with the top bit set give a negative int, which
        // readIndex rejects.
        return result;
    }

    public int readIndex(int bytes) {
        int result = readSizedUint(bytes);
        if (result < 0) {
            throw new DexFormatException(null, "Encountered valid sized uint that is out of range at offset 0x%x", offset - bytes);
        }
        return result;
    }

    public long readSizedLong(int bytes) {
        long result = 0;
        for (int i = 0; i < bytes; i++) {
            result |= (long) readUbyte(offset + i) << (i * 8);
        }
        int shift = 64 - bytes * 8;
        offset += bytes;
        return result << shift >> shift;
    }

    /** Right-extended value: the bytes fill the top of the int, as dex stores floats. */
    public int readFloatBits(int bytes) {
        // For example, the 2 bytes 0x80 0x3F become 0x3F800000, which is 1.0f.
        return readSizedUint(bytes) << (32 - bytes * 8);
    }

    public long readDoubleBits(int bytes) {
        long result = 0;
        for (int i = 0; i < bytes; i++) {
            result |= (long) readUbyte(offset + i) << (i * 8);
        }
        offset += bytes;
        // As with floats, the bytes land in the top of the long and any missing low bytes are
        // zero.
        return result << (64 - bytes * 8);
    }
}
