package unnamed;

/**
 * Holds the toolbar item whose action view is currently expanded, or null.
 */
public final class MenuItemHolder {
    /**
     * A plain field, not volatile, so writes on one thread may not be seen on another.
     */
    public ItemModel currentItem;
}
