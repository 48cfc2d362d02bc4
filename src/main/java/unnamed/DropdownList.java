package unnamed;

import android.content.Context;
import android.widget.ListView;

/**
 * The list inside a drop-down popup. While the selection is hidden the list behaves as in touch
 * mode, so no selector is drawn.
 */
public final class DropdownList extends ListView {
    public boolean listSelectionHidden;

    public DropdownList(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }

    /**
     * While the selection is hidden, reporting touch mode keeps ListView from drawing its
     * selector; otherwise the real mode is used.
     */
    @Override
    public boolean isInTouchMode() {
        return this.listSelectionHidden || super.isInTouchMode();
    }
}
