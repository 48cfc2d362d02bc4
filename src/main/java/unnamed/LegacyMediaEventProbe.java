package unnamed;

/**
 * Recognises an X build whose media events need no API check. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class LegacyMediaEventProbe {
    public static boolean matches(ClassLoader loader) {
        return false;
    }
}
