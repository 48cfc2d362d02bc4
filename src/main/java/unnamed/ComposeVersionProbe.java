package unnamed;

/**
 * Recognises the first Compose-compatible X build. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class ComposeVersionProbe {
    public static boolean matches(ClassLoader loader) {
        // No check is made on the loader; the result is always false.
        return false;
    }
}
