package unnamed;

/**
 * Recognises the X build whose media root setter is named for it. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class MediaRootProbe {
    /** The app version this build is known by; unknown here. */
    public static final String VERSION = "";
    /**
     * Always returns false, so no loader is ever treated as this build.
     */
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
