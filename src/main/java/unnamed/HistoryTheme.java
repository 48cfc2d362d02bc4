package unnamed;

/** Colours of the history dialog, dark or light. */
public final class HistoryTheme {
    /**
     * Every field is final, so switching between dark and light means building another instance.
     */
    public final boolean dark;
    public final int background;
    public final int surface;
    public final int textPrimary;
    public final int textSecondary;
    public final int divider;
    public final int accent;

    public HistoryTheme(boolean dark, int background, int surface, int textPrimary, int textSecondary, int divider,
            int accent) {
        this.dark = dark;
        this.background = background;
        this.surface = surface;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.divider = divider;
        this.accent = accent;
    }
}
