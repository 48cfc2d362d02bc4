package unnamed;

/** Result of a font provider query: status 0 with the fonts found, 1 when the provider's certificates do not match. */
public final class FontFamilyResult {
    /**
     * Check status before reading payload.
     */
    public final int status;
    public final FontEntry[] payload;

    public FontFamilyResult(int status, FontEntry[] payload) {
        this.status = status;
        this.payload = payload;
    }
}
