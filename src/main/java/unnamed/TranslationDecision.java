package unnamed;

/** Whether the module takes a translation over, the value X's call returns, and why. */
public final class TranslationDecision {
    public final boolean handled;
    public final Object value;
    public final String reason;

    /**
     * Immutable once built; nothing here checks value or reason for null.
     */
    public TranslationDecision(boolean handled, Object value, String reason) {
        this.handled = handled;
        this.value = value;
        this.reason = reason;
    }
}
