package unnamed;

/**
 * Recognises the X 12.31 media profile and names its media fields and dispatch methods. Its marker
 * classes and member names are hidden names that this source does not hold, so no loader is
 * recognised here and no name is given.
 */
public abstract class ComposeReflectionLookup {
    /** The app version of the profile; unknown here. */
    public static final String VERSION = "";

    public static boolean isActive(ClassLoader loader) {
        return false;
    }

    public static boolean matchesVersion(String version) {
        // Exact match against VERSION; a null version gives false.
        return VERSION.equals(version);
    }

    public static String mediaFieldName(ClassLoader loader) {
        // All four name getters return null for any loader, so callers must handle null.
        return null;
    }

    public static String stackFieldName(ClassLoader loader) {
        return null;
    }

    public static String galleryDispatchName(ClassLoader loader) {
        return null;
    }

    public static String videoDispatchName(ClassLoader loader) {
        return null;
    }
}
