package unnamed;

/**
 * Builds new window insets from existing ones with some sides replaced.
 */
public abstract class ConfigHolder {
    public ConfigHolder() {
    }

    /**
     * The source insets are ignored by this base class.
     */
    public ConfigHolder(WindowInsetsCompat source) {
    }

    public abstract WindowInsetsCompat createConfig();

    public abstract void setSystemWindowInsets(InsetsCompat insets);

    /** Applies per-type insets set before building; no type is set here. */
    public void reset() {
    }
}
