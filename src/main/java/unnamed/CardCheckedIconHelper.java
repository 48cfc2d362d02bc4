package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The check mark of a checkable card and how far it has faded in (0-1).
 */
public final class CardCheckedIconHelper {
    public Drawable checkedIcon;
    /**
     * 0 leaves the icon unseen; 1 shows it fully.
     */
    public float checkedIconProgress;
}
