package unnamed;

import android.view.MenuItem;

public final class MenuItemExpandListener implements MenuItem.OnActionExpandListener {
    public final MenuItemWrapper wrapper;
    public final MenuItem.OnActionExpandListener listener;

    public MenuItemExpandListener(MenuItemWrapper wrapper, MenuItem.OnActionExpandListener listener) {
        super();
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        // Passes the wrapped item to the delegate rather than the raw platform item.
        return this.listener.onMenuItemActionCollapse(this.wrapper.getWrappedItem(item));
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        return this.listener.onMenuItemActionExpand(this.wrapper.getWrappedItem(item));
    }
}
