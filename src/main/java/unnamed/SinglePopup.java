package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.tianqianguai.xtq.R;

/**
 * A menu shown as one drop-down list under its anchor; a sub-menu replaces it with a popup of its
 * own.
 */
public class SinglePopup extends AbstractMenuPopup implements PopupWindow.OnDismissListener {
    public final Context context;
    public final ListPopupWindow popup;
    public final int popupStyleAttr;
    public final boolean overflowOnly;
    public SearchState menu;
    public View anchorView;
    public boolean forceShowIcon;
    public ControllerListener listener;
    public PopupWindow.OnDismissListener dismissListener;

    public SinglePopup(Context context, SearchState menu, View anchorView, int popupStyleAttr, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.popupStyleAttr = popupStyleAttr;
        this.overflowOnly = overflowOnly;
        this.popup = new ListPopupWindow(context, null, popupStyleAttr);
        // Modal, so a touch outside dismisses the popup instead of reaching the views beneath it.
        this.popup.setModal(true);
        this.popup.setOnItemClickListener(this);
        this.popup.setOnDismissListener(this);
    }

    @Override
    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    @Override
    public void setGravity(int gravity) {
        this.popup.setDropDownGravity(gravity);
    }

    @Override
    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    @Override
    public void setHorizontalOffset(int offset) {
        this.popup.setHorizontalOffset(offset);
    }

    @Override
    public void setMenu(SearchState menu) {
        this.menu = menu;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /** A list popup has no title row, so there is nothing to show. */
    @Override
    public void setShowTitle(boolean showTitle) {
    }

    @Override
    public void setVerticalOffset(int offset) {
        this.popup.setVerticalOffset(offset);
    }

    @Override
    public boolean isShowing() {
        return this.popup.isShowing();
    }

    @Override
    public void show() {
        // A second show while visible does nothing, and without an anchor there is nothing to drop
        // down from.
        if (isShowing() || this.anchorView == null) {
            return;
        }
        // The adapter is rebuilt on each show, so items changed since the last show appear.
        MenuListAdapter adapter = new MenuListAdapter(this.menu, LayoutInflater.from(this.context), this.overflowOnly,
                R.layout.abc_popup_menu_item_layout);
        adapter.showIcon = this.forceShowIcon;
        // Content width is capped at half the screen width, for example 540 px on a 1080 px wide
        // display.
        int maxWidth = this.context.getResources().getDisplayMetrics().widthPixels / 2;
        this.popup.setAdapter(adapter);
        this.popup.setAnchorView(this.anchorView);
        this.popup.setContentWidth(measureContentWidth(adapter, this.context, maxWidth));
        this.popup.show();
    }

    /** Closing the popup closes the menu, then the dismiss listener is told. */
    @Override
    public void onDismiss() {
        // The menu is closed before the dismiss listener runs, so the listener already sees it
        // closed.
        this.menu.close();
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    /** Opens a sub-menu with items in a popup of its own at the same anchor. */
    @Override
    public boolean handleEvent(ControllerEvent subMenu) {
        // A sub-menu with no visible items opens nothing and returns false.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }
        PopupController child = new PopupController(this.context, subMenu, this.anchorView, this.overflowOnly, this.popupStyleAttr, 0);
        child.presenterCallback = this.listener;
        child.forceShowIcon = this.forceShowIcon;
        // Dismissing fires onDismiss, which closes this popup's menu before the child popup
        // appears.
        this.popup.dismiss();
        child.showAt(0, 0, false, false);
        if (this.listener != null) {
            this.listener.onOpenSubMenu(subMenu);
        }
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reset() {
        // The list view is null while the popup is not showing, and then there is nothing to
        // refresh.
        if (this.popup.getListView() != null) {
            ((MenuListAdapter) this.popup.getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    /** When this popup's menu closes, the popup goes and the listener is told. */
    @Override
    public void setExpanded(SearchState searchState, boolean allMenusAreClosing) {
        // Close events for any other menu are ignored.
        if (searchState != this.menu) {
            return;
        }
        this.popup.dismiss();
        if (this.listener != null) {
            this.listener.onCloseMenu(searchState, allMenusAreClosing);
        }
    }

    @Override
    public void setListener(ControllerListener controllerListener) {
        this.listener = controllerListener;
    }
}
