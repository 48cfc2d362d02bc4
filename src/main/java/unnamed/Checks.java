package unnamed;

/** Argument checks; {@link #fail} always throws, as its callers rely on. */
public final class Checks {
    public static void fail(String reason) {
        throw new IllegalStateException(reason);
    }

    /** An http or https URL with something after the scheme. */
    public static boolean isValidUrl(String url) {
        // matches requires the whole string to fit, so whitespace anywhere rejects it. (?i) also
        // accepts HTTP and HTTPS.
        return url != null && url.matches("(?i)https?://\\S+");
    }
}
