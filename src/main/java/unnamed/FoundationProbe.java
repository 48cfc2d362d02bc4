package unnamed;

/**
 * Recognises an X build with the sensitive-media API. Its marker classes are hidden names that the first commit does not carry, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class FoundationProbe {
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
