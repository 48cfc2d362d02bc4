package unnamed;

/**
 * The dex-file data of a packaged baseline profile in the P (010) layout: the number of dex files
 * and their uncompressed profile body, kept as read so that it can be written out again.
 */
public final class ProfileClassEntry {
    public final int dexCount;
    /**
     * Uncompressed and kept as read. dexCount must stay consistent with it when written back.
     */
    public final byte[] body;

    public ProfileClassEntry(int dexCount, byte[] body) {
        this.dexCount = dexCount;
        this.body = body;
    }
}
