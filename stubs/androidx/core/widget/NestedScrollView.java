/*
 * Stand-in for androidx.core.widget.NestedScrollView with only the members the bundled code uses:
 * getScrollRange() and smoothScrollBy(int,int,boolean) (scroll by a distance).
 */
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A vertically scrolling frame around one child. */
public class NestedScrollView extends FrameLayout {

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the child reaches below the visible area; 0 when it fits. */
    public int getScrollRange() {
        if (getChildCount() == 0) return 0;
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        // Child margins are left out here, unlike the library's range.
        return Math.max(0, getChildAt(0).getHeight() - visible);
    }

    /** Scrolls by (dx, dy) at once, the vertical position kept within the scroll range. */
    public void smoothScrollBy(int dx, int dy, boolean withNestedScrolling) {
        int y = Math.max(0, Math.min(getScrollY() + dy, getScrollRange()));
        scrollTo(getScrollX() + dx, y);
    }
}
