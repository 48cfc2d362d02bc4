package unnamed;

/**
 * Recognises a late Compose X build. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class ComposeLateProbe {
    public static boolean matches(ClassLoader loader) {
        // Returns false for any loader, including null, without inspecting it.
        return false;
    }
}
