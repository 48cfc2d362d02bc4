package unnamed;

/** The model class is missing or not of the expected shape; the message is the reason code. */
public final class ModelFormatException extends Exception {
    /**
     * reason becomes getMessage(), so callers read the reason code from there.
     */
    public ModelFormatException(String reason) {
        super(reason);
    }
}
