package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Opens a history entry, trying the app's native post view first and falling back to URL intents.
 */
public final class HistoryRowClickListener implements AdapterView.OnItemClickListener {
    public final TweetAdapter history;
    public final Dialog dialog;
    public final Activity activity;

    public HistoryRowClickListener(final TweetAdapter history, final Dialog dialog, final Activity activity) {
        this.history = history;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long rowId) {
        final TweetAdapter history = this.history;
        final Dialog dialog = this.dialog;
        final Activity activity = this.activity;
        PerformanceMonitor.recordUiAction("history.row_click");
        final HistoryEntry historyEntry = (HistoryEntry) history.items.get(position);
        final String id = historyEntry.id;
        long tweetId;
        if (id != null) {
            // Only a positive decimal of up to 19 digits with no leading zero is parsed. Values
            // above Long.MAX_VALUE fail parsing and fall back to 0, which means no native open.
            if (id.matches("[1-9][0-9]{0,18}")) {
                try {
                    tweetId = Long.parseLong(id);
                } catch (final NumberFormatException ignored) {
                    tweetId = 0L;
                }
            } else {
                tweetId = 0L;
            }
        } else {
            tweetId = 0L;
        }
        final FieldPair target = HistoryState.target;
        final Object value = HistoryState.holder.get();
        openNative:
        {
            if (tweetId != 0L && target != null && value != null) {
                PerformanceMonitor.recordUiAction("post.open_native");
                final long nanoTime = System.nanoTime();
                try {
                    target.invokeReflective(tweetId, value);
                    HistoryState.elapsedMillis = (System.nanoTime() - nanoTime) / 1000000L;
                    HistoryState.lastStatus = "dispatched";
                    Log.i("XTQ-HISTORY", "operation=open_native ok=true elapsed_ms=" + HistoryState.elapsedMillis);
                } catch (final ReflectiveOperationException | RuntimeException | LinkageError t) {
                    HistoryState.lastStatus = "failed_".concat(t.getClass().getSimpleName());
                    Log.w("XTQ-HISTORY", "operation=open_native ok=false error=" + HistoryState.lastStatus);
                    // When the native open fails, the code falls through to the URL path; the
                    // dialog is closed only after a successful native dispatch.
                    break openNative;
                }
                dialog.dismiss();
                return;
            }
        }
        final String url = historyEntry.url;
        try {
            // Tries the Twitter package first, then any handler; a toast is shown only when both
            // attempts fail.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).setPackage("com.twitter.android"));
        } catch (final Throwable e) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (final Throwable ignored) {
                Toast.makeText(activity, "\u65e0\u6cd5\u6253\u5f00\u8be5\u5386\u53f2\u94fe\u63a5", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
