/*
 * Click listener that turns a click on a toolbar item's view into a window menu selection. The
 * constructor builds one ActionMenuItem from the item's title and view context, and onClick reuses
 * that same item on every click.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

public final class MenuClickListener implements View.OnClickListener {
    public final ToolbarItemModel item;
    public final ActionMenuItem menuItem;

    public MenuClickListener(ToolbarItemModel item) {
        this.item = item;
        Context context = item.view.getContext();
        CharSequence title = item.title;
        ActionMenuItem menu = new ActionMenuItem();
        menu.numericModifiers = 4096;
        menu.alphabeticModifiers = 4096;
        menu.iconTintList = null;
        menu.iconTintMode = null;
        menu.hasIconTint = false;
        menu.hasIconTintMode = false;
        menu.flags = 16;
        menu.context = context;
        menu.title = title;
        this.menuItem = menu;
    }

    @Override
    public final void onClick(View view) {
        Window.Callback callback = item.windowCallback;
        // The selection is forwarded with feature id 0 only when a window callback exists and
        // menuPrepared is set; otherwise the click is ignored.
        if (callback != null && item.menuPrepared) {
            callback.onMenuItemSelected(0, this.menuItem);
        }
    }
}
