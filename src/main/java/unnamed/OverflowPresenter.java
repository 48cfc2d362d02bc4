package unnamed;

/**
 * State of an action bar's overflow menu: the menu, the view showing the action items, the open
 * overflow popup and the pending request to open it.
 */
public final class OverflowPresenter {
    /**
     * Every field starts null until a caller sets it.
     */
    public SearchState menu;
    public Object menuView;
    public OverflowMenuPopup overflowPopup;
    public ActionRunnable pendingOpen;
}
