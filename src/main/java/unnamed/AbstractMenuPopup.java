/*
 * Holds the behaviour shared by popup menus. A static helper measures how wide a list adapter's
 * rows are, and the toolbar callbacks give fixed answers. A tap on a row is sent back to the menu
 * that owns the adapter. Subclasses provide the anchor, gravity, offsets, menu, dismiss listener,
 * title and icon flags, and the show and isShowing logic.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * Base for menu popups. The presenter callbacks isItemEnabled, isItemSelected and attach do nothing
 * and report not handled.
 */
public abstract class AbstractMenuPopup implements ToolbarController, AdapterView.OnItemClickListener {

    public Rect epicenterBounds;

    // Returns the widest measured item, or maxWidth as soon as an item reaches it.
    public static int measureContentWidth(ListAdapter listAdapter, Context context, int maxWidth) {
        // itemView is handed back to getView as the convert view, so each run of rows of one type
        // reuses a single view.
        View itemView = null;
        FrameLayout measureParent = null;
        // Mode 0 is MeasureSpec.UNSPECIFIED, so each row measures at its natural size with no
        // width or height limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = listAdapter.getCount();
        int currentType = 0;
        int widest = 0;
        for (int position = 0; position < count; position++) {
            int itemViewType = listAdapter.getItemViewType(position);
            // A view of another type must not be passed as the convert view, so the recycled view
            // is dropped whenever the item view type changes.
            if (itemViewType != currentType) {
                currentType = itemViewType;
                itemView = null;
            }
            // The parent is created only when there is at least one row, so an empty adapter
            // returns 0 and allocates nothing.
            if (measureParent == null) {
                measureParent = new FrameLayout(context);
            }
            itemView = listAdapter.getView(position, itemView, measureParent);
            itemView.measure(widthSpec, heightSpec);
            int measuredWidth = itemView.getMeasuredWidth();
            // Stops early; for example, with maxWidth 300 and rows measuring 120 then 310, it
            // returns 300 at the second row and never measures the rest.
            if (measuredWidth >= maxWidth) {
                return maxWidth;
            }
            if (measuredWidth > widest) {
                widest = measuredWidth;
            }
        }
        return widest;
    }

    @Override
    public final boolean isItemEnabled(ItemModel item) {
        return false;
    }

    @Override
    public final boolean isItemSelected(ItemModel item) {
        return false;
    }

    @Override
    public final void attach(Context context, SearchState menu) {
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // A list with headers or footers wraps its adapter, so it is unwrapped to reach the
        // MenuListAdapter. getItem stays on the outer adapter, which accounts for header positions.
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
        // The wrapped adapter is cast to MenuListAdapter, so the list must be backed by one,
        // either directly or inside a HeaderViewListAdapter.
        MenuListAdapter menuAdapter = listAdapter instanceof HeaderViewListAdapter
                ? (MenuListAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter()
                : (MenuListAdapter) listAdapter;
        // The last argument is 4 when this popup is a CascadingPopup and 0 otherwise.
        menuAdapter.menu.performItemAction(
                (MenuItem) listAdapter.getItem(position),
                this,
                (this instanceof CascadingPopup) ? 4 : 0);
    }

    public abstract void setAnchorView(View view);

    public abstract void setGravity(int gravity);

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setMenu(SearchState menu);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setVerticalOffset(int offset);

    public abstract boolean isShowing();

    public abstract void show();
}
