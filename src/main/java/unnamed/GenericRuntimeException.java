package unnamed;

/**
 * Unchecked, so methods can throw it without declaring it.
 */
public final class GenericRuntimeException extends RuntimeException {
    public GenericRuntimeException(String message) {
        super(message);
    }
}
