package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.tianqianguai.xtq.R;

import java.lang.reflect.Method;

/**
 * Window callbacks for ActionModeHost. mode 2 closes and opens through the action-menu path; other
 * modes use panel handling.
 */
public final class DecorWindowHandler implements WindowInsetsListener, ControllerListener {
    public final int mode;
    public final ActionModeHost host;
    public DecorWindowHandler(ActionModeHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }
    @Override
    public void onCloseMenu(SearchState menu, boolean viaCallback) {
        switch (mode) {
            case 2:
                host.closeActionMenu(menu);
                return;
            default:
        }
        SearchState root = menu.getRoot();
        boolean subPanel = root != menu;
        SearchState candidate = subPanel ? root : menu;
        PanelFeatureState handle = null;
        PanelFeatureState[] panels = host.panels;
        // A null panels array is treated as empty.
        int count = panels != null ? panels.length : 0;
        for (int i = 0; i < count; i++) {
            PanelFeatureState candidateState = panels[i];
            if (candidateState != null && candidateState.menu == candidate) {
                handle = candidateState;
                break;
            }
        }
        if (handle != null) {
            // A closing sub-menu reports its root closed first, then closes the whole panel. A
            // root menu passes viaCallback through.
            if (subPanel) {
                host.dispatchPanelClosed(handle.featureId, handle, root);
                host.closePanel(handle, true);
            } else host.closePanel(handle, viaCallback);
        }
    }
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat result = insets;
        InsetsImpl impl = insets.impl;
        int statusBarTopInsets = impl.systemInsets().top;
        ActionModeHost owner = host;
        Context context = owner.context;
        int updatedTopInset = impl.systemInsets().top;
        View modeView = owner.actionModeView;
        boolean showGuard;
        if (modeView != null && modeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) owner.actionModeView.getLayoutParams();
            boolean changed;
            if (owner.actionModeView.isShown()) {
                // The rects are allocated once and reused on later inset passes.
                if (owner.tempInsets == null) {
                    owner.tempInsets = new Rect();
                    owner.tempOutInsets = new Rect();
                }
                Rect outDecorInsets = owner.tempInsets;
                Rect outOverlayInsets = owner.tempOutInsets;
                outDecorInsets.set(impl.systemInsets().left, impl.systemInsets().top, impl.systemInsets().right, impl.systemInsets().bottom);
                ViewGroup subDecor = owner.subDecor;
                Method fitMethod = ViewReflection.fitSystemWindowsMethod;
                // The reflective method may be absent or fail. The failure is only logged, and
                // outDecorInsets keeps the raw system insets.
                if (fitMethod != null) {
                    try {
                        fitMethod.invoke(subDecor, outDecorInsets, outOverlayInsets);
                    } catch (Exception e) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                    }
                }
                int top = outDecorInsets.top;
                int left = outDecorInsets.left;
                int right = outDecorInsets.right;
                ViewGroup decor = owner.subDecor;
                WindowInsetsCompat rootWindowInsets = WindowInsetsCompat.getRootInsets(decor);
                int rootLeft;
                // Without root insets, the guard's side margins fall back to 0.
                if (rootWindowInsets == null) {
                    rootLeft = 0;
                } else {
                    rootLeft = rootWindowInsets.impl.systemInsets().left;
                }
                int rootRight;
                if (rootWindowInsets == null) {
                    rootRight = 0;
                } else {
                    rootRight = rootWindowInsets.impl.systemInsets().right;
                }
                // Margins are marked changed only when they differ, so repeated passes skip
                // setLayoutParams and the layout request it triggers.
                if (layoutParams.topMargin == top && layoutParams.leftMargin == left
                        && layoutParams.rightMargin == right) {
                    changed = false;
                } else {
                    layoutParams.topMargin = top;
                    layoutParams.leftMargin = left;
                    layoutParams.rightMargin = right;
                    changed = true;
                }
                // The guard is created once, when there is a top inset. It starts GONE (8), spans
                // the top margin with gravity 51 (TOP|LEFT), and is appended at index -1.
                if (top > 0 && owner.statusGuard == null) {
                    owner.statusGuard = new View(context);
                    owner.statusGuard.setVisibility(View.GONE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51);
                    lp.leftMargin = rootLeft;
                    lp.rightMargin = rootRight;
                    owner.subDecor.addView(owner.statusGuard, -1, lp);
                } else {
                    // Otherwise an existing guard is resized to the current top margin and root
                    // side insets, but only if any of them changed.
                    View existingGuard = owner.statusGuard;
                    if (existingGuard != null) {
                        ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                        int height = guardParams.height;
                        int topMargin = layoutParams.topMargin;
                        if (height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin;
                            guardParams.leftMargin = rootLeft;
                            guardParams.rightMargin = rootRight;
                            owner.statusGuard.setLayoutParams(guardParams);
                        }
                    }
                }
                View currentGuard = owner.statusGuard;
                showGuard = currentGuard != null;
                // The color is set only when the guard is not already visible. The light variant
                // is used when SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (0x2000) is set.
                if (showGuard && currentGuard.getVisibility() != View.VISIBLE) {
                    View guardView = owner.statusGuard;
                    guardView.setBackgroundColor((guardView.getWindowSystemUiVisibility() & 0x2000) != 0
                            ? context.getColor(R.color.abc_decor_view_status_guard_light)
                            : context.getColor(R.color.abc_decor_view_status_guard));
                }
                // The guard covers the status bar, so the top inset is consumed. Example: system
                // top 63 is passed on as top 0.
                if (!owner.overlayActionMode && showGuard) {
                    updatedTopInset = 0;
                }
            } else if (layoutParams.topMargin != 0) {
                layoutParams.topMargin = 0;
                showGuard = false;
                changed = true;
            } else {
                showGuard = false;
                changed = false;
            }
            if (changed) {
                owner.actionModeView.setLayoutParams(layoutParams);
            }
        } else {
            showGuard = false;
        }
        View statusGuard = owner.statusGuard;
        if (statusGuard != null) {
            statusGuard.setVisibility(showGuard ? View.VISIBLE : View.GONE);
        }
        // Insets are rebuilt only when the top changed; left, right and bottom are kept.
        if (statusBarTopInsets != updatedTopInset) {
            int leftInset = impl.systemInsets().left;
            int rightInset = impl.systemInsets().right;
            int bottomInset = impl.systemInsets().bottom;
            ConfigHolder builder = new CopyableInsets(insets);
            builder.setSystemWindowInsets(InsetsCompat.of(leftInset, updatedTopInset, rightInset, bottomInset));
            result = builder.createConfig();
        }
        WindowInsets platformInsets = result.unwrap();
        // If unwrap returns null, the insets pass through as they are. The view's own result
        // replaces them only if it differs.
        if (platformInsets != null) {
            WindowInsets applied = view.onApplyWindowInsets(platformInsets);
            if (!applied.equals(platformInsets)) {
                result = WindowInsetsCompat.toWindowInsetsCompat(applied, view);
            }
        }
        return result;
    }
    @Override
    public boolean onOpenSubMenu(SearchState menu) {
        switch (mode) {
            case 2:
                Window.Callback windowCallback = host.window.getCallback();
                // 108 is AppCompat's support action bar feature id. mode 2 reports every opened
                // menu.
                if (windowCallback != null) windowCallback.onMenuOpened(108, menu);
                return true;
            default:
        }
        // Sub-menus return true without notifying. A root menu is reported only with an action
        // bar, and only before destroy.
        if (menu != menu.getRoot()) return true;
        ActionModeHost owner = host;
        if (owner.hasActionBar) {
            Window.Callback windowCallback = owner.window.getCallback();
            if (windowCallback != null && !owner.destroyed) windowCallback.onMenuOpened(108, menu);
        }
        return true;
    }
}
