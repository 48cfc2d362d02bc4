package unnamed;

/** The session for a compressed profile (ProfileInstallOp mode 11). */
public final class CompressedSession implements ProfileSession {
    /**
     * Fixed at construction and never changed by this session afterwards.
     */
    public final boolean compressed;

    public CompressedSession(boolean compressed) {
        this.compressed = compressed;
    }
}
