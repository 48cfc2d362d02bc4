package unnamed;

import android.view.MenuItem;

/**
 * One item of a SearchState menu; groupId is the group it belongs to.
 */
public abstract class ItemModel implements MenuItem {
    /**
     * Items that share this value form one group.
     */
    public int groupId;
}
