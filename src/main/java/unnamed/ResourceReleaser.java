package unnamed;

/** Closes a held resource; a failure to close is rethrown unchecked. */
public final class ResourceReleaser {
    public static void release(Object value) {
        // null and values that are not AutoCloseable are ignored.
        if (!(value instanceof AutoCloseable)) return;
        try {
            ((AutoCloseable) value).close();
        } catch (Exception error) {
            // Checked exceptions are wrapped, so callers need no throws clause.
            throw new RuntimeException(error);
        }
    }
}
