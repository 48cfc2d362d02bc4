package unnamed;

/** Where a history entry's body text came from: unknown, the full text, or a shortened preview. */
public enum ContentKind {
    /**
     * Declared order fixes the ordinals: UNKNOWN 0, COMPLETE 1, PREVIEW 2.
     */
    UNKNOWN,
    COMPLETE,
    PREVIEW
}
