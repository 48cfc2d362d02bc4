package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hands a SearchState menu to framework action-mode callbacks; every call goes to the menu.
 */
public final class MenuWrapper implements Menu {
    public final Context context;
    public final SearchState menu;

    /**
     * menu must be non-null; every method calls through it without a check.
     */
    public MenuWrapper(Context context, SearchState menu) {
        this.context = context;
        this.menu = menu;
    }

    /**
     * This wrapper wraps nothing it hands back. The items and submenus returned are exactly what
     * the SearchState menu returns.
     */
    @Override public MenuItem add(CharSequence a0) { return this.menu.add(a0); }
    @Override public MenuItem add(int a0) { return this.menu.add(a0); }
    @Override public MenuItem add(int a0, int a1, int a2, CharSequence a3) { return this.menu.add(a0, a1, a2, a3); }
    @Override public MenuItem add(int a0, int a1, int a2, int a3) { return this.menu.add(a0, a1, a2, a3); }
    @Override public android.view.SubMenu addSubMenu(CharSequence a0) { return this.menu.addSubMenu(a0); }
    @Override public android.view.SubMenu addSubMenu(int a0) { return this.menu.addSubMenu(a0); }
    @Override public android.view.SubMenu addSubMenu(int a0, int a1, int a2, CharSequence a3) { return this.menu.addSubMenu(a0, a1, a2, a3); }
    @Override public android.view.SubMenu addSubMenu(int a0, int a1, int a2, int a3) { return this.menu.addSubMenu(a0, a1, a2, a3); }
    @Override public int addIntentOptions(int a0, int a1, int a2, android.content.ComponentName a3, android.content.Intent[] a4, android.content.Intent a5, int a6, android.view.MenuItem[] a7) { return this.menu.addIntentOptions(a0, a1, a2, a3, a4, a5, a6, a7); }
    @Override public void removeItem(int a0) { this.menu.removeItem(a0); }
    @Override public void removeGroup(int a0) { this.menu.removeGroup(a0); }
    /**
     * Removal, clearing and group changes act directly on the shared SearchState menu, so every
     * holder of that menu sees them.
     */
    @Override public void clear() { this.menu.clear(); }
    @Override public void setGroupCheckable(int a0, boolean a1, boolean a2) { this.menu.setGroupCheckable(a0, a1, a2); }
    @Override public void setGroupVisible(int a0, boolean a1) { this.menu.setGroupVisible(a0, a1); }
    @Override public void setGroupEnabled(int a0, boolean a1) { this.menu.setGroupEnabled(a0, a1); }
    @Override public boolean hasVisibleItems() { return this.menu.hasVisibleItems(); }
    @Override public MenuItem findItem(int a0) { return this.menu.findItem(a0); }
    @Override public int size() { return this.menu.size(); }
    @Override public MenuItem getItem(int a0) { return this.menu.getItem(a0); }
    @Override public void close() { this.menu.close(); }
    @Override public boolean performShortcut(int a0, android.view.KeyEvent a1, int a2) { return this.menu.performShortcut(a0, a1, a2); }
    @Override public boolean isShortcutKey(int a0, android.view.KeyEvent a1) { return this.menu.isShortcutKey(a0, a1); }
    @Override public boolean performIdentifierAction(int a0, int a1) { return this.menu.performIdentifierAction(a0, a1); }
    @Override public void setQwertyMode(boolean a0) { this.menu.setQwertyMode(a0); }}
