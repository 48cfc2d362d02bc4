package unnamed;

/** A dex, cdex or odex file of a version or byte order this reader does not read. */
public final class UnsupportedVersionException extends GenericRuntimeException {
    public UnsupportedVersionException(String message) {
        // The message goes to GenericRuntimeException as is.
        super(message);
    }
}
