package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

/**
 * A list of choices shown in a popup under anchorView. resizeRunnable re-shows the popup when
 * the list has grown; visibleLimit caps how many rows may be visible for that.
 */
public class DropdownOwner {
    public final Context context;
    public final PopupWindow popup;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DropdownRunnable resizeRunnable = new DropdownRunnable(this, 1);
    public int visibleLimit = Integer.MAX_VALUE;
    public DropdownList list;
    public ListAdapter adapter;
    public View anchorView;

    public DropdownOwner(Context context) {
        this.context = context;
        this.popup = new PopupWindow(context);
    }

    /** Shows the popup under the anchor, creating the list on first use, or updates it in place. */
    public void show() {
        // The list and its listeners are built only once; later calls reuse them.
        if (this.list == null) {
            this.list = new DropdownList(this.context);
            this.list.setAdapter(this.adapter);
            this.list.setOnScrollListener(new PopupScrollListener(this));
            this.list.setOnItemSelectedListener(new SelectionListener(0, this));
            this.popup.setContentView(this.list);
            this.popup.setTouchInterceptor(new PopupTouchListener(this));
        }
        // A popup that is already showing is updated in place rather than shown again.
        if (this.popup.isShowing()) {
            // Keeps the current width and height; only the position follows the anchor.
            this.popup.update(this.anchorView, this.popup.getWidth(), this.popup.getHeight());
        } else {
            this.popup.showAsDropDown(this.anchorView);
        }
    }
}
