package unnamed;

/**
 * Recognises an X build flagged by its loader's classes. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class LoaderFlagA {
    /**
     * Always false, whatever the loader, null included.
     */
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
