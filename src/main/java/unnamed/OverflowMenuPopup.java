package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The popup an action bar's overflow button opens: the overflow items of menu under anchorView.
 */
public final class OverflowMenuPopup extends PopupController {
    public OverflowMenuPopup(Context context, SearchState menu, View anchorView) {
        // The theme attribute actionOverflowMenuStyle styles this popup.
        super(context, menu, anchorView, true, android.R.attr.actionOverflowMenuStyle, 0);
    }
}
