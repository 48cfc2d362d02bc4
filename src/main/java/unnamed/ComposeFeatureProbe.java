package unnamed;

/**
 * Recognises the X build after ComposerDetector's. Its marker classes are hidden names that this source does not hold, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class ComposeFeatureProbe {
    public static boolean isPresent(ClassLoader loader) {
        // Ignores its loader argument, so the answer never changes between calls.
        return false;
    }
}
