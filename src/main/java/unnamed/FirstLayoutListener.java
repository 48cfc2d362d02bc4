/*
 * Measures the time from a stored start point to the first draw of the history view and reports it
 * once to PerformanceMonitor and the log, along with the matched item count, visible rows and
 * created rows.
 */
package unnamed;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;

public final class FirstLayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final LinearLayout container;
    public final long startNanos;
    public final TweetAdapter matchState;
    public final ListView listView;

    public FirstLayoutListener(LinearLayout container, long startNanos, TweetAdapter state, ListView listView) {
        this.container = container;
        this.startNanos = startNanos;
        this.matchState = state;
        this.listView = listView;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself before doing anything else, so it fires on the first
        // pre-draw only.
        this.container.getViewTreeObserver().removeOnPreDrawListener(this);
        // startNanos must come from System.nanoTime, since the difference is taken against it.
        long elapsedNanos = System.nanoTime() - this.startNanos;
        PerformanceMonitor.recordEvent("history_first_layout", "history.open", elapsedNanos, this.matchState.items.size(), "ready", 0L, PerformanceMonitor.actionState.current);
        // Milliseconds are a double: 12,500,000 ns logs as 12.5.
        Log.i("XTQ-HISTORY", "operation=ui_first_layout ok=true elapsed_ms=" + elapsedNanos / 1.0E6 + " matched=" + this.matchState.items.size() + " visible_rows=" + this.listView.getChildCount() + " created_rows=" + this.matchState.createdViews);
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
