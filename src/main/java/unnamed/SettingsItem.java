package unnamed;

import android.view.View;

/** The on-screen state of one settings section: whether it is unfolded, and its item views. */
public final class SettingsItem {
    public final View body;
    /**
     * Starts false, so a section is folded until the screen unfolds it.
     */
    public boolean expanded;

    public SettingsItem(View body) {
        this.body = body;
    }
}
