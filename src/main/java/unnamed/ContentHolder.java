package unnamed;

import android.view.View;

/**
 * Holds the view whose parent is redrawn while an animation runs.
 */
public final class ContentHolder {
    /**
     * Starts null and is public, so any caller may replace it.
     */
    public View view;
}
