package unnamed;

/** A dex scan found code of another shape than expected; the message is the reason code. */
public class DexScanException extends Exception {
    /**
     * This is checked, unlike DexFormatException, so callers must handle a shape mismatch.
     */
    public DexScanException(String reason) {
        super(reason);
    }
}
