/*
 * Stand-in for androidx.appcompat.view.menu.ListMenuItemView, the row view of a menu list, with
 * only the members the bundled menu adapter uses. It shows the item's title only.
 */
package androidx.appcompat.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ItemDataHolder;
import unnamed.ItemModel;

/** One menu row: the item's title, enabled as the item is. */
public class ListMenuItemView extends TextView implements ItemDataHolder {
    /**
     * Unlike AppCompat's LinearLayout row, this stub is a TextView.
     */
    public ListMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** This row draws no group divider, so nothing changes. */
    public void setGroupDividerEnabled(boolean enabled) {
    }

    /** This row shows no icon, so nothing changes. */
    public void setForceShowIcon(boolean force) {
    }

    @Override
    public void setItemData(ItemModel item) {
        setText(item.getTitle());
        setEnabled(item.isEnabled());
    }
}
