package unnamed;

/**
 * Told when a menu switches between its action-bar and overflow presentation.
 */
public interface SearchStateCallback {
    /**
     * Called with the menu that switched presentation.
     */
    void onModeChange(SearchState menu);
}
