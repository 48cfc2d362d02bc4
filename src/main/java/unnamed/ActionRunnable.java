package unnamed;

import android.graphics.Typeface;
import android.view.View;

/**
 * One Runnable for several deferred actions, chosen by kind: 0 opens the overflow popup, 1
 * delivers a loaded typeface, any other kind hands second to a ResultCallback.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * This constructor always produces kind 0.
     */
    public ActionRunnable(OverflowPresenter presenter, OverflowMenuPopup popup) {
        this.kind = 0;
        this.second = presenter;
        this.first = popup;
    }
    public ActionRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                OverflowPresenter presenter = (OverflowPresenter) second;
                SearchState menu = presenter.menu;
                if (menu != null) {
                    SearchStateCallback callback = menu.callback;
                    if (callback != null) callback.onModeChange(menu);
                }
                OverflowMenuPopup popup = (OverflowMenuPopup) first;
                View anchor = (View) presenter.menuView;
                // Shows the popup only while the anchor is attached to a window; if it is
                // detached, nothing is shown.
                if (anchor != null && anchor.getWindowToken() != null) {
                    if (!popup.isShowing()) {
                        if (popup.anchorView != null) {
                            popup.showAt(0, 0, false, false);
                            presenter.overflowPopup = popup;
                        }
                    } else presenter.overflowPopup = popup;
                }
                // Cleared on every path, so a later open can be posted.
                presenter.pendingOpen = null;
                return;
            }
            case 1: {
                TypefaceCallback callback = (TypefaceCallback) ((DownloadSettings) first).delegate;
                callback.onTypefaceLoaded((Typeface) second);
                return;
            }
        }
        ((ResultCallback) first).deliver(second);
    }
}
