package unnamed;

/**
 * A view that shows one menu item.
 */
public interface ItemDataHolder {
    /**
     * Takes the menu item that this view shows.
     */
    void setItemData(ItemModel item);
}
