package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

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
    public FragmentTransitionState[] panels;
    public PopupWindow hideAction;
    public Runnable hideRunnable;
    public ViewPropertyAnimator animator;
    public ActionModeRef actionMode;

    /** Reports the action bar's menu closed to the window callback. */
    public void closeActionMenu(SearchState menu) {
        Window.Callback callback = this.window.getCallback();
        if (callback != null && !this.destroyed) {
            callback.onPanelClosed(FEATURE_SUPPORT_ACTION_BAR, menu);
        }
    }

    /** Reports a panel closed; without a menu, the panel's own menu is reported. */
    public void dispatchPanelClosed(int featureId, FragmentTransitionState panel, SearchState menu) {
        if (menu == null && panel != null) {
            menu = panel.listener;
        }
        Window.Callback callback = this.window.getCallback();
        if (callback != null && !this.destroyed) {
            callback.onPanelClosed(featureId, menu);
        }
    }

    /** Removes an open panel's decor from the window and resets its state. */
    public void closePanel(FragmentTransitionState panel, boolean doCallback) {
        if (panel.isAdded && panel.fragment != null) {
            this.window.getWindowManager().removeView(panel.fragment);
            if (doCallback) {
                dispatchPanelClosed(panel.enterAnim, panel, null);
            }
        }
        panel.isHidden = false;
        panel.isTransitioning = false;
        panel.isAdded = false;
        panel.view = null;
    }

    /** Called once the action mode has ended; nothing else here depends on it. */
    public void updateActionModeState() {
    }
}
