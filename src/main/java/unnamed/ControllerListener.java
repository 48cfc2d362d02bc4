package unnamed;

/**
 * Told when a menu closes and when a sub-menu is about to open.
 */
public interface ControllerListener {
    /**
     * allMenusAreClosing tells a close of the whole chain apart from closing only this menu.
     */
    void onCloseMenu(SearchState menu, boolean allMenusAreClosing);

    /** Returns true when the listener handles the sub-menu itself. */
    boolean onOpenSubMenu(SearchState subMenu);
}
