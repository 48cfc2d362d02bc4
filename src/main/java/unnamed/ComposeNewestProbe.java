package unnamed;

/**
 * Recognises the newest Compose X build. Its marker classes are hidden names that the first commit does not carry, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class ComposeNewestProbe {
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
