package unnamed;

import android.content.Context;
import android.view.MenuItem;

/**
 * Presents a menu item to framework callbacks: every call goes to the wrapped item, and expand
 * listeners are told about this wrapper rather than the inner item.
 */
public final class MenuItemWrapper implements MenuItem {
    public final Context context;
    public final ItemModel item;

    /**
     * Both values are stored unchecked, but item must be non-null because every method below calls
     * through it.
     */
    public MenuItemWrapper(Context context, ItemModel item) {
        this.context = context;
        this.item = item;
    }

    /** The item a callback should see: this wrapper for the wrapped item, others unchanged. */
    public MenuItem getWrappedItem(MenuItem menuItem) {
        // Compares identity, so only the exact wrapped instance is swapped. An equal but distinct
        // item passes through unchanged.
        return menuItem == this.item ? this : menuItem;
    }

    @Override public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
        // Wrapping the listener makes expand and collapse callbacks report this wrapper. Null
        // passes through, so it clears the inner item's listener.
        this.item.setOnActionExpandListener(listener != null ? new MenuItemExpandListener(this, listener) : null);
        return this;
    }

    @Override public int getItemId() { return this.item.getItemId(); }
    @Override public int getGroupId() { return this.item.getGroupId(); }
    @Override public int getOrder() { return this.item.getOrder(); }
    /**
     * Setters return this wrapper rather than the inner item's return value, so chained calls keep
     * going through the wrapper.
     */
    @Override public MenuItem setTitle(CharSequence a0) { this.item.setTitle(a0); return this; }
    @Override public MenuItem setTitle(int a0) { this.item.setTitle(a0); return this; }
    @Override public CharSequence getTitle() { return this.item.getTitle(); }
    @Override public MenuItem setTitleCondensed(CharSequence a0) { this.item.setTitleCondensed(a0); return this; }
    @Override public CharSequence getTitleCondensed() { return this.item.getTitleCondensed(); }
    @Override public MenuItem setIcon(android.graphics.drawable.Drawable a0) { this.item.setIcon(a0); return this; }
    @Override public MenuItem setIcon(int a0) { this.item.setIcon(a0); return this; }
    @Override public android.graphics.drawable.Drawable getIcon() { return this.item.getIcon(); }
    @Override public MenuItem setIntent(android.content.Intent a0) { this.item.setIntent(a0); return this; }
    @Override public android.content.Intent getIntent() { return this.item.getIntent(); }
    @Override public MenuItem setShortcut(char a0, char a1) { this.item.setShortcut(a0, a1); return this; }
    @Override public MenuItem setNumericShortcut(char a0) { this.item.setNumericShortcut(a0); return this; }
    @Override public char getNumericShortcut() { return this.item.getNumericShortcut(); }
    @Override public MenuItem setAlphabeticShortcut(char a0) { this.item.setAlphabeticShortcut(a0); return this; }
    @Override public char getAlphabeticShortcut() { return this.item.getAlphabeticShortcut(); }
    @Override public MenuItem setCheckable(boolean a0) { this.item.setCheckable(a0); return this; }
    @Override public boolean isCheckable() { return this.item.isCheckable(); }
    @Override public MenuItem setChecked(boolean a0) { this.item.setChecked(a0); return this; }
    @Override public boolean isChecked() { return this.item.isChecked(); }
    @Override public MenuItem setVisible(boolean a0) { this.item.setVisible(a0); return this; }
    @Override public boolean isVisible() { return this.item.isVisible(); }
    @Override public MenuItem setEnabled(boolean a0) { this.item.setEnabled(a0); return this; }
    @Override public boolean isEnabled() { return this.item.isEnabled(); }
    @Override public boolean hasSubMenu() { return this.item.hasSubMenu(); }
    @Override public android.view.SubMenu getSubMenu() { return this.item.getSubMenu(); }
    /**
     * The click listener is passed on unwrapped, so click callbacks see the inner item, unlike
     * expand listeners.
     */
    @Override public MenuItem setOnMenuItemClickListener(android.view.MenuItem.OnMenuItemClickListener a0) { this.item.setOnMenuItemClickListener(a0); return this; }
    @Override public android.view.ContextMenu.ContextMenuInfo getMenuInfo() { return this.item.getMenuInfo(); }
    /**
     * This setter returns nothing, so it only forwards and has nothing to return.
     */
    @Override public void setShowAsAction(int a0) { this.item.setShowAsAction(a0); }
    @Override public MenuItem setShowAsActionFlags(int a0) { this.item.setShowAsActionFlags(a0); return this; }
    @Override public MenuItem setActionView(android.view.View a0) { this.item.setActionView(a0); return this; }
    @Override public MenuItem setActionView(int a0) { this.item.setActionView(a0); return this; }
    @Override public android.view.View getActionView() { return this.item.getActionView(); }
    @Override public MenuItem setActionProvider(android.view.ActionProvider a0) { this.item.setActionProvider(a0); return this; }
    @Override public android.view.ActionProvider getActionProvider() { return this.item.getActionProvider(); }
    @Override public boolean expandActionView() { return this.item.expandActionView(); }
    @Override public boolean collapseActionView() { return this.item.collapseActionView(); }
    @Override public boolean isActionViewExpanded() { return this.item.isActionViewExpanded(); }}
