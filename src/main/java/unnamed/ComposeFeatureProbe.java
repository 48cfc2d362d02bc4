package unnamed;

/**
 * Recognises the X build after ComposerDetector's. Its marker classes are hidden names that the first commit does not carry, so
 * no loader is recognised here and callers take their other branch.
 */
public abstract class ComposeFeatureProbe {
    public static boolean isPresent(ClassLoader loader) {
        return false;
    }
}
