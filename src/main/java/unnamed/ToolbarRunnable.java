package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {

    public final int action;
    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int action) {
        this.action = action;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        int action = this.action;
        Toolbar toolbar = this.toolbar;
        // Action 0 collapses the expanded action view, and any other value calls showOverflowMenu().
        switch (action) {
            case 0:
                // Collapse the currently expanded action view, if any
                MenuItemHolder menuHolder = toolbar.mExpandedMenuPresenter;
                ItemModel item = menuHolder == null ? null : menuHolder.currentItem;
                if (item != null) {
                    item.collapseActionView();
                }
                return;
            default:
                toolbar.showOverflowMenu();
        }
    }
}
