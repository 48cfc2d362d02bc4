package unnamed;

/**
 * The promoted-content verdict on one item: whether it matched, as content or as a user, whether
 * it could not be decided, whether a check failed on the way, and which check decided.
 */
public final class MapResult {
    public final boolean matched;
    public final boolean content;
    public final boolean user;
    public final boolean indeterminate;
    public final boolean uncertain;
    public final String reason;

    public MapResult(boolean matched, boolean content, boolean user, boolean indeterminate, boolean uncertain, String reason) {
        this.matched = matched;
        this.content = content;
        this.user = user;
        this.indeterminate = indeterminate;
        this.uncertain = uncertain;
        this.reason = reason;
    }

    /** No value to judge: the item is kept. */
    public static MapResult empty() {
        // Nothing is set, not even indeterminate; the reason is a fixed label.
        return new MapResult(false, false, false, false, false, "empty");
    }

    /** A check failed and nothing matched: the item is kept, marked undecided. */
    public static MapResult indeterminate() {
        // Both indeterminate and uncertain are set while matched stays false, so the item is kept.
        return new MapResult(false, false, false, true, true, "indeterminate");
    }
}
