/*
 * Adapts a SearchState menu to rows of ListMenuItemView. It reads either the non-action items
 * (after flagActionItems) or the visible items, depending on includeHidden. If the expanded item
 * is among the non-action items, it is left out of the list: refreshCheckedPosition records its
 * index, getCount subtracts one, and getItem steps over it. notifyDataSetChanged refreshes that
 * index before notifying observers.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuListAdapter extends BaseAdapter {

    public final boolean includeHidden;
    public boolean showIcon;
    public final LayoutInflater inflater;
    /**
     * Index of the expanded item within nonActionItems, or -1 when there is none; getItem and
     * getCount skip this position.
     */
    public int checkedPosition = -1;
    public final SearchState menu;
    public final int itemLayout;

    public MenuListAdapter(SearchState search, LayoutInflater inflate, boolean hidden, int layout) {
        this.includeHidden = hidden;
        this.inflater = inflate;
        this.menu = search;
        this.itemLayout = layout;
        refreshCheckedPosition();
    }

    /**
     * Searches by identity; if the expanded item is null or not found, the position goes back to
     * -1 and nothing is skipped.
     */
    public final void refreshCheckedPosition() {
        SearchState s = this.menu;
        ItemModel checked = s.expandedItem;
        if (checked != null) {
            s.flagActionItems();
            ArrayList<ItemModel> itemList = s.nonActionItems;
            int count = itemList.size();
            for (int i = 0; i < count; i++) {
                if (itemList.get(i) == checked) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }
        this.checkedPosition = -1;
    }

    @Override
    public final ItemModel getItem(int i) {
        SearchState s = this.menu;
        ArrayList<ItemModel> items;
        if (this.includeHidden) {
            s.flagActionItems();
            items = s.nonActionItems;
        } else {
            items = s.getVisibleItems();
        }
        // For example, with checkedPosition 2, positions 0 and 1 map directly while position 2
        // reads item 3.
        int checked = this.checkedPosition;
        // The checked item is left out of the list, so later positions shift by one
        return items.get((checked < 0 || i < checked) ? i : i + 1);
    }

    @Override
    public final int getCount() {
        SearchState s = this.menu;
        ArrayList<ItemModel> all;
        if (this.includeHidden) {
            s.flagActionItems();
            all = s.nonActionItems;
        } else {
            all = s.getVisibleItems();
        }
        // One fewer row while an item is skipped, matching the shift in getItem.
        if (this.checkedPosition < 0) {
            return all.size();
        }
        return all.size() - 1;
    }

    @Override
    public final long getItemId(int i) {
        // Row ids are just positions, so they change whenever items shift.
        return i;
    }

    @Override
    public final View getView(int index, View oldView, ViewGroup parent) {
        boolean isNewGroup;
        View view = oldView;
        if (view == null) {
            // A recycled view is reused as is; a new row is inflated only when none is passed in,
            // and it is not attached to the parent.
            view = this.inflater.inflate(this.itemLayout, parent, false);
        }
        ItemModel currentItem = this.getItem(index);
        int groupId = currentItem.groupId;
        int prevIndex = index - 1;
        // The first row has no predecessor and uses its own group, so it never gets a divider.
        int prevGroupId = prevIndex >= 0 ? this.getItem(prevIndex).groupId : groupId;
        ListMenuItemView itemView = (ListMenuItemView) view;
        SearchState menuState = this.menu;
        if (menuState.isGroupDividerEnabled() && groupId != prevGroupId) {
            isNewGroup = true;
        } else {
            isNewGroup = false;
        }
        itemView.setGroupDividerEnabled(isNewGroup);
        // The row view must implement ItemDataHolder as well as being a ListMenuItemView, or these
        // casts throw ClassCastException.
        ItemDataHolder dataHolder = (ItemDataHolder) view;
        // showIcon only ever turns force-show on; when it is false, the row keeps its current
        // setting.
        if (this.showIcon) {
            itemView.setForceShowIcon(true);
        }
        dataHolder.setItemData(this.getItem(index));
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Refreshing first means observers see a count and a skipped position that match the new
        // menu state.
        this.refreshCheckedPosition();
        super.notifyDataSetChanged();
    }
}
