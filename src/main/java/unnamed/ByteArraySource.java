package unnamed;

/**
 * A dex file of a container: the dex at {@code offset} in {@code bytes}, or with no bytes the dex
 * file the container already holds.
 */
public final class ByteArraySource implements DataSource {
    public final DexFileSource container;
    public final byte[] bytes;
    public final int offset;

    public ByteArraySource(DexFileSource container, byte[] bytes, int offset) {
        this.container = container;
        this.bytes = bytes;
        this.offset = offset;
    }

    @Override
    public DexBuffer open() {
        // Without bytes, the container's cached dex is returned as is. Otherwise each call builds
        // a new DexBuffer over the bytes.
        return bytes == null ? (DexBuffer) container.cache : new DexBuffer(null, bytes, 0, true, offset);
    }
}
