package unnamed;

/**
 * Supplies a value on demand through provide().
 */
public interface ValueProvider {
    Object provide();
}
