/*
 * Accessibility delegate for a NestedScrollView. It reports the view as a ScrollView, puts the
 * scroll position and range into events, and offers scroll actions only in directions that still
 * have room. It carries out those actions as one-page smooth scrolls. Every method casts the view
 * to NestedScrollView.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        // The ScrollView class name lets accessibility services treat the view as a standard
        // scroll container.
        accessibilityEvent.setClassName(ScrollView.class.getName());
        // A range of 0 means the content fits, so the event is marked not scrollable.
        accessibilityEvent.setScrollable(nestedScrollView.getScrollRange() > 0);
        accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
        accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
        AccessibilityEventCompat.setMaxScrollX(accessibilityEvent, nestedScrollView.getScrollX());
        AccessibilityEventCompat.setMaxScrollY(accessibilityEvent, nestedScrollView.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        AccessibilityNodeInfo accessibilityNodeInfo = accessibilityNodeInfoCompat.info;
        // The original delegate fills the base node info before the scroll-specific fields are
        // added.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        accessibilityNodeInfo.setClassName(ScrollView.class.getName());
        // A disabled view gets no scroll actions.
        if (nestedScrollView.isEnabled()) {
            int scrollRange = nestedScrollView.getScrollRange();
            if (scrollRange > 0) {
                accessibilityNodeInfo.setScrollable(true);
                // Backward and up are offered only when not at the top, and forward and down only
                // before the end; for example, with range 500 and scrollY 0 only forward and down
                // appear.
                if (nestedScrollView.getScrollY() > 0) {
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.action);
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_UP.action);
                }
                if (nestedScrollView.getScrollY() < scrollRange) {
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_FORWARD.action);
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_DOWN.action);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        // The base handler gets the first chance, and any action it handles ends here.
        if (super.performAccessibilityAction(view, action, bundle)) {
            return true;
        }
        NestedScrollView nestedScrollView = (NestedScrollView) view;
        if (!nestedScrollView.isEnabled()) {
            return false;
        }
        // The page height is the view height, or the visible part when the view is untransformed
        // and at least partly on screen.
        int height = nestedScrollView.getHeight();
        Rect rect = new Rect();
        if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        // Forward and down fall through to the shared code after this block, backward and up are
        // handled inside it, and any other action returns false.
        if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            if (action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD && action != android.R.id.accessibilityActionScrollUp) {
                if (action != android.R.id.accessibilityActionScrollDown) {
                    return false;
                }
            } else {
                // Example: height 800, padding 20 at top and bottom, scrollY 300 gives a page of
                // 760, so the target is max(300 - 760, 0) = 0 and the view scrolls by -300.
                int targetY = Math.max(nestedScrollView.getScrollY() - ((height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop()), 0);
                if (targetY != nestedScrollView.getScrollY()) {
                    // The horizontal delta moves scrollX back to 0.
                    int scrollX = 0 - nestedScrollView.getScrollX();
                    int scrollY = targetY - nestedScrollView.getScrollY();
                    nestedScrollView.smoothScrollBy(scrollX, scrollY, true);
                    return true;
                }
                return false;
            }
        }
        // Scroll forward or down by one visible page, clamped to the scroll range.
        int targetY = Math.min((height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop() + nestedScrollView.getScrollY(), nestedScrollView.getScrollRange());
        // Example: range 1000, scrollY 900 and a page of 760 give the target min(1660, 1000) =
        // 1000, a scroll of 100; at the end no scroll occurs and false is returned.
        if (targetY != nestedScrollView.getScrollY()) {
            int scrollX = 0 - nestedScrollView.getScrollX();
            nestedScrollView.smoothScrollBy(scrollX, targetY - nestedScrollView.getScrollY(), true);
            return true;
        }
        return false;
    }
}
