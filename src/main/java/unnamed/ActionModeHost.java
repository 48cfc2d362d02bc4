package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * The window-side state of a compat activity: its decor, action mode view, status guard and
 * panels, and the closing of menus and panels through the window callback.
 */
public final class ActionModeHost {
    /** Feature id of the support action bar. */
    private static final int FEATURE_SUPPORT_ACTION_BAR = 108;

    public Context context;
    public Window window;
    public ViewGroup subDecor;
    public View actionModeView;
    public View statusGuard;
    public Rect tempInsets;
    public Rect tempOutInsets;
    public boolean overlayActionMode;
    public boolean hasActionBar;
    public boolean destroyed;
    public PanelFeatureState[] panels;
    public PopupWindow hideAction;
    public Runnable hideRunnable;
    public ViewPropertyAnimator animator;
    public ActionModeRef actionMode;
    private OnBackInvokedCallback backCallback;

    /** Reports the action bar's menu closed to the window callback. */
    public void closeActionMenu(SearchState menu) {
        // Nothing is reported when the window has no callback or once the host is destroyed.
        Window.Callback callback = this.window.getCallback();
        if (callback != null && !this.destroyed) {
            callback.onPanelClosed(FEATURE_SUPPORT_ACTION_BAR, menu);
        }
    }

    /** Reports a panel closed; without a menu, the panel's own menu is reported. */
    public void dispatchPanelClosed(int featureId, PanelFeatureState panel, SearchState menu) {
        // A null menu falls back to the panel's own menu. If both are null, the callback receives
        // null.
        if (menu == null && panel != null) {
            menu = panel.menu;
        }
        Window.Callback callback = this.window.getCallback();
        if (callback != null && !this.destroyed) {
            callback.onPanelClosed(featureId, menu);
        }
    }

    /** Removes an open panel's decor from the window and resets its state. */
    public void closePanel(PanelFeatureState panel, boolean doCallback) {
        // Only an open panel that has a decor is removed and reported. The flags below are reset
        // either way, so closing an already closed panel only clears its state.
        if (panel.isOpen && panel.decorView != null) {
            this.window.getWindowManager().removeView(panel.decorView);
            if (doCallback) {
                // Passing null makes dispatchPanelClosed report the panel's own menu.
                dispatchPanelClosed(panel.featureId, panel, null);
            }
        }
        panel.isPrepared = false;
        panel.isHandled = false;
        panel.isOpen = false;
        panel.shownPanelView = null;
    }

    /**
     * On API 33+, a back gesture ends the action mode while one is shown: the back callback is
     * registered when a mode starts and removed when it has ended.
     */
    public void updateActionModeState() {
        // OnBackInvokedDispatcher exists only from API 33, so nothing is registered below that
        // level.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        OnBackInvokedDispatcher dispatcher = this.window.getOnBackInvokedDispatcher();
        // A non-null backCallback marks a live registration, so repeated calls register at most
        // once and unregister at most once. This must be called after every change to actionMode.
        if (this.actionMode != null && this.backCallback == null) {
            this.backCallback = () -> {
                // The mode is read again when back fires, because it may have ended since
                // registration.
                if (this.actionMode != null) {
                    this.actionMode.finish();
                }
            };
            BackCompat.registerBackCallback(dispatcher, this.backCallback);
        } else if (this.actionMode == null && this.backCallback != null) {
            dispatcher.unregisterOnBackInvokedCallback(this.backCallback);
            this.backCallback = null;
        }
    }
}
