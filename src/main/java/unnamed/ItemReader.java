package unnamed;

/** The static fields' initial values: an encoded array read one value per field. */
public final class ItemReader extends ServiceHandle {
    public final DexBuffer dex;
    public final ByteReader reader;
    public final int size;
    public int read;

    public ItemReader(DexBuffer dex, int offset) {
        this.dex = dex;
        this.reader = new ByteReader(offset, dex.dataBuffer);
        // The array starts with its value count, so the reader is left on the first value.
        this.size = reader.readUleb128(false);
    }

    /** The next value, or null past the last. */
    @Override
    public Node getSession() {
        // Past the end nothing more is read, so calling again keeps returning null.
        if (read >= size) {
            return null;
        }
        read++;
        return AppHelpers.readEncodedValue(dex, reader);
    }

    /** The reader's position. */
    @Override
    public int getState() {
        return reader.offset;
    }

    /** Values left. */
    @Override
    public int getVersion() {
        // Never negative, because read stops at size.
        return size - read;
    }

    /** Skips the next value. */
    @Override
    public void release() {
        // Past the end this does nothing, so read never exceeds size.
        if (read < size) {
            read++;
            AppHelpers.skipEncodedValue(reader);
        }
    }
}
