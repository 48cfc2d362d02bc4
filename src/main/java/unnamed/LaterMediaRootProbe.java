package unnamed;

/**
 * Recognises the X build after MediaRootProbe's. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class LaterMediaRootProbe {
    /** The app version this build is known by; unknown here. */
    public static final String VERSION = "";
    /**
     * Always false, whatever the loader, null included.
     */
    public static boolean matches(ClassLoader loader) {
        return false;
    }
    /** Class names are renamed only for a recognised build, so names come back as they are. */
    public static String map(ClassLoader loader, String name) {
        // Returns the name unchanged, even for a null loader.
        return name;
    }
}
