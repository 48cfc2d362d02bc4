package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A stand-alone menu item, such as a toolbar's navigation (home) item. flags holds 1 checkable,
 * 2 checked, 8 hidden and 16 enabled. The id is android.R.id.home, which activities check for
 * the up button.
 */
public final class ActionMenuItem implements MenuItem {
    public int numericModifiers;
    public int alphabeticModifiers;
    public int flags;
    public ColorStateList iconTintList;
    public PorterDuff.Mode iconTintMode;
    public boolean hasIconTint;
    public boolean hasIconTintMode;
    public Context context;
    public CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    private char numericShortcut;
    private char alphabeticShortcut;

    private MenuItem setFlag(int flag, boolean on) {
        // Sets or clears one bit. With flags 17 (checkable and enabled), setEnabled(false) leaves
        // 1.
        this.flags = on ? this.flags | flag : this.flags & ~flag;
        return this;
    }

    /**
     * Always android.R.id.home, whatever item this stands for.
     */
    @Override public int getItemId() { return android.R.id.home; }
    @Override public int getGroupId() { return 0; }
    @Override public int getOrder() { return 0; }
    @Override public MenuItem setTitle(CharSequence value) { this.title = value; return this; }
    /**
     * This call and setIcon(int) need context set first.
     */
    @Override public MenuItem setTitle(int resId) { this.title = this.context.getString(resId); return this; }
    @Override public CharSequence getTitle() { return this.title; }
    @Override public MenuItem setTitleCondensed(CharSequence value) { this.titleCondensed = value; return this; }
    /**
     * Falls back to the full title when no condensed title is set.
     */
    @Override public CharSequence getTitleCondensed() { return this.titleCondensed != null ? this.titleCondensed : this.title; }
    @Override public MenuItem setIcon(Drawable value) { this.icon = value; return this; }
    @Override public MenuItem setIcon(int resId) { this.icon = this.context.getDrawable(resId); return this; }
    @Override public Drawable getIcon() { return this.icon; }
    @Override public MenuItem setIntent(Intent value) { this.intent = value; return this; }
    @Override public Intent getIntent() { return this.intent; }
    /**
     * The letter shortcut is stored in lowercase, and the numeric one as given.
     */
    @Override public MenuItem setShortcut(char numeric, char alpha) { this.numericShortcut = numeric; this.alphabeticShortcut = Character.toLowerCase(alpha); return this; }
    @Override public MenuItem setNumericShortcut(char value) { this.numericShortcut = value; return this; }
    @Override public char getNumericShortcut() { return this.numericShortcut; }
    @Override public MenuItem setAlphabeticShortcut(char value) { this.alphabeticShortcut = Character.toLowerCase(value); return this; }
    @Override public char getAlphabeticShortcut() { return this.alphabeticShortcut; }
    @Override public MenuItem setCheckable(boolean value) { return setFlag(1, value); }
    @Override public boolean isCheckable() { return (this.flags & 1) != 0; }
    @Override public MenuItem setChecked(boolean value) { return setFlag(2, value); }
    @Override public boolean isChecked() { return (this.flags & 2) != 0; }
    /**
     * Bit 8 means hidden, so a new item (flags 0) is visible, unchecked and disabled.
     */
    @Override public MenuItem setVisible(boolean value) { return setFlag(8, !value); }
    @Override public boolean isVisible() { return (this.flags & 8) == 0; }
    @Override public MenuItem setEnabled(boolean value) { return setFlag(16, value); }
    @Override public boolean isEnabled() { return (this.flags & 16) != 0; }
    @Override public boolean hasSubMenu() { return false; }
    @Override public SubMenu getSubMenu() { return null; }
    /**
     * The listener is not stored, so clicks never reach it.
     */
    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) { return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    @Override public void setShowAsAction(int actionEnum) { }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
    /**
     * Action views and action providers are not supported; the getters always return null.
     */
    @Override public MenuItem setActionView(View view) { throw new UnsupportedOperationException(); }
    @Override public MenuItem setActionView(int resId) { throw new UnsupportedOperationException(); }
    @Override public View getActionView() { return null; }
    @Override public MenuItem setActionProvider(ActionProvider provider) { throw new UnsupportedOperationException(); }
    @Override public ActionProvider getActionProvider() { return null; }
    @Override public boolean expandActionView() { return false; }
    @Override public boolean collapseActionView() { return false; }
    @Override public boolean isActionViewExpanded() { return false; }
    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener listener) { return this; }
}
