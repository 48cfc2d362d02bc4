package unnamed;

/** A feature-switch fingerprint scan that failed, with a short status code as its message. */
public final class FingerprintException extends Exception {
    /**
     * The status string is the whole message, and no cause is attached.
     */
    public FingerprintException(String status) {
        super(status);
    }
}
