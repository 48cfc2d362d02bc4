package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Presents a menu's overflow items as a list (adapter), as in the menu dialog.
 */
public final class ExpandedMenuPresenter implements ToolbarController {
    public final int itemLayout;
    public LayoutInflater inflater;
    public SearchState menu;
    public MenuListAdapter adapter;
    public ControllerListener listener;

    public ExpandedMenuPresenter(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    @Override
    public void attach(Context context, SearchState searchState) {
        this.inflater = LayoutInflater.from(context);
        this.menu = searchState;
        // Refreshes the adapter, if there is one, for the newly attached menu.
        reset();
    }

    /** Sub-menus are not opened from this list. */
    @Override
    public boolean handleEvent(ControllerEvent controllerEvent) {
        return false;
    }

    /**
     * This presenter answers false to the enabled, selected and ready queries.
     */
    @Override
    public boolean isItemEnabled(ItemModel itemModel) {
        return false;
    }

    @Override
    public boolean isItemSelected(ItemModel itemModel) {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reset() {
        // There is nothing to refresh until an adapter is assigned.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /** Called when the menu closes; the listener is told. */
    @Override
    public void setExpanded(SearchState searchState, boolean allMenusAreClosing) {
        // Without a listener, the close goes unreported.
        if (this.listener != null) {
            this.listener.onCloseMenu(searchState, allMenusAreClosing);
        }
    }

    @Override
    public void setListener(ControllerListener controllerListener) {
        this.listener = controllerListener;
    }
}
