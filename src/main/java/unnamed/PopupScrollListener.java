package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

/**
 * When the list starts a touch scroll, runs the popup's pending scroll action at once instead of
 * waiting for it to be posted.
 */
public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final DropdownOwner popup;

    public PopupScrollListener(final DropdownOwner popup) {
        this.popup = popup;
    }

    @Override
    public final void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int n) {
        final DropdownOwner popup = this.popup;
        final DropdownRunnable scrollRunnable = popup.resizeRunnable;
        final PopupWindow popupWindow = popup.popup;
        if (n == 1) {
            // Input method mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED; in that mode the
            // touch-scroll action is skipped.
            if (popupWindow.getInputMethodMode() == 2) {
                return;
            }
            if (popupWindow.getContentView() != null) {
                popup.handler.removeCallbacks(scrollRunnable);
                scrollRunnable.run();
            }
        }
    }
}
