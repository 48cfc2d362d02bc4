package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks whether titled panes are visible and announces each pane that appears or disappears.
 */
public final class AttachListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    public final WeakHashMap<View, Boolean> paneVisibility = new WeakHashMap<>();

    @Override
    public void onGlobalLayout() {
        // Only views already in the map are checked. The WeakHashMap drops a pane once its view is
        // collected.
        for (Map.Entry<View, Boolean> entry : this.paneVisibility.entrySet()) {
            View view = entry.getKey();
            boolean visible = view.isShown() && view.getWindowVisibility() == View.VISIBLE;
            // An event is sent only when visibility changes, so each appearance or disappearance
            // is announced once.
            if (entry.getValue() != visible) {
                entry.setValue(visible);
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                event.setContentChangeTypes(visible ? AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_APPEARED
                        : AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_DISAPPEARED);
                view.sendAccessibilityEventUnchecked(event);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // The layout listener stays on the view's tree only while the view is attached; detaching
        // removes it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
