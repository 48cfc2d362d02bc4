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
    public final void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        final DropdownOwner popup = this.popup;
        final DropdownRunnable scrollRunnable = popup.resizeRunnable;
        final PopupWindow popupWindow = popup.popup;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // When the popup needs no input method, the touch-scroll action is skipped.
            if (popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED) {
                return;
            }
            if (popupWindow.getContentView() != null) {
                popup.handler.removeCallbacks(scrollRunnable);
                scrollRunnable.run();
            }
        }
    }
}
