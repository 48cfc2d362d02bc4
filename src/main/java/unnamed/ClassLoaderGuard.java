package unnamed;

/**
 * Recognises an X build with the guarded history layout. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class ClassLoaderGuard {
    /**
     * The loader is never read, so any loader, null included, gives false.
     */
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
