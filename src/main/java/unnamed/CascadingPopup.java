package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The menu popup used on wide displays; its menu is set before it is shown. Item clicks are
 * performed with flag 4 (see AbstractMenuPopup.onItemClick).
 */
public final class CascadingPopup extends SinglePopup {
    public CascadingPopup(Context context, View anchorView, int popupStyleAttr, boolean overflowOnly) {
        // The menu starts as null and must be set before the popup is shown.
        super(context, null, anchorView, popupStyleAttr, overflowOnly);
    }
}
