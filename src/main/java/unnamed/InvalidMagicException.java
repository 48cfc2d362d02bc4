package unnamed;

/** The bytes are not a dex (or cdex, odex) file: wrong magic or too short. */
public final class InvalidMagicException extends GenericRuntimeException {
    /**
     * The message alone describes the failure; no cause is attached.
     */
    public InvalidMagicException(String message) {
        super(message);
    }
}
