package unnamed;

/**
 * A staged setting edit: the text to store (key), its scheduled save (payload) and whether a save
 * of it failed (enabled).
 */
public final class ValidationResult {
    public final String key;
    public PostedTask payload;
    /**
     * Starts false, since no save of the edit has failed yet.
     */
    public boolean enabled;

    public ValidationResult(String key) {
        this.key = key;
    }
}
