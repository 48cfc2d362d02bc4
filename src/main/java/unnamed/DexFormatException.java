package unnamed;

/** A failure while reading a dex file, with a formatted message and the context it happened in. */
public class DexFormatException extends RuntimeException {
    public DexFormatException(Exception cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }

    /** Wraps {@code cause} with one more line of context. */
    public static RuntimeException withContext(Throwable cause, String format, Object... args) {
        // A Throwable that is not an Exception, such as an Error, is wrapped in a RuntimeException
        // because the constructor takes only Exception causes.
        return new DexFormatException(cause instanceof Exception ? (Exception) cause : new RuntimeException(cause), format, args);
    }
}
