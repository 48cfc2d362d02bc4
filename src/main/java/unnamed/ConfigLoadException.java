package unnamed;

/** Rejection of an imported settings document; the message is the reason code (e.g. "invalid_json"). */
public final class ConfigLoadException extends Exception {
    public ConfigLoadException(String reason) {
        // The reason code is the whole message; no cause is attached.
        super(reason);
    }
}
