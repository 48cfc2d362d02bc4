package unnamed;

/** A class or named reader is not in the scanned dex files. */
public final class ReaderNotFoundException extends DexScanException {
    public ReaderNotFoundException(String reason) {
        // Passes reason on to DexScanException unchanged.
        super(reason);
    }
}
