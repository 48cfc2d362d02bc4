package unnamed;

/**
 * Recognises an X build with the modern history layout. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class ModernFlagProbe {
    /**
     * Always returns false, so callers never take the modern-layout branch.
     */
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
