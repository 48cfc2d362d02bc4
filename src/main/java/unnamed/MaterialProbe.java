package unnamed;

/**
 * Recognises an X build with the Material 3 drawer. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class MaterialProbe {
    /**
     * Always returns false, so every caller takes its branch for builds without this drawer.
     */
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
