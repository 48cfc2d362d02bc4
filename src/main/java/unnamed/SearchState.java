package unnamed;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * A menu as the menu presenters see it: its items split into action and overflow items, the
 * expanded item, and the actions run on its items. The concrete menu comes from the host UI.
 */
public abstract class SearchState implements Menu {
    public SearchStateCallback callback;
    public ItemModel expandedItem;
    /** Filled by flagActionItems with the visible items that do not go to the action bar. */
    public final ArrayList<ItemModel> nonActionItems = new ArrayList<>();

    /**
     * Must run before nonActionItems is read. It fills that list, which is reused rather than
     * replaced.
     */
    public abstract void flagActionItems();

    /**
     * Only visible items. flagActionItems splits these into action and overflow items.
     */
    public abstract ArrayList<ItemModel> getVisibleItems();

    public abstract boolean isGroupDividerEnabled();

    /** The top-level menu; a menu that is not a sub-menu returns itself. */
    public abstract SearchState getRoot();

    /** Runs an item's action on behalf of presenter (or of no presenter); flags as for shortcuts. */
    public abstract boolean performItemAction(MenuItem item, ToolbarController presenter, int flags);

    /** Closes the menu; allMenusAreClosing tells presenters that every open menu closes. */
    public abstract void close(boolean allMenusAreClosing);

    @Override
    public abstract boolean performShortcut(int keyCode, KeyEvent event, int flags);
}
