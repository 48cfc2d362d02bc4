package unnamed;

/**
 * The inset queries a WindowInsetsCompat answers.
 */
public abstract class InsetsImpl {
    /**
     * Subclasses answer all five queries. Only setOverrides has a default, and it discards its
     * argument.
     */
    public abstract InsetsCompat systemInsets();

    public abstract WindowInsetsCompat consumeStableInsets();

    public abstract WindowInsetsCompat consumeSystemWindowInsets();

    public abstract InsetsCompat getStableInsets();

    public abstract boolean isConsumed();

    /** Per-type overrides; nothing here reads them, so there is nothing to keep. */
    public void setOverrides(InsetsCompat[] overrides) {
    }
}
