/*
 * Extends ScrollCallback with a scroll-change callback receiving consumed and unconsumed deltas, a
 * type and a consumed array.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public interface NestedScrollListener
extends ScrollCallback {
    void onScrollChanged(NestedScrollView scrollView, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);
}
