/*
 * Runnable that filters the history entries by the search box's text and refreshes the list
 * screen: matches and query go into the adapter, the empty-state title, hint and summary are set
 * for either an empty query or a search, the list scrolls to the top, and a log line records the
 * counts, all timed in a PerformanceMonitor scope.
 */
package unnamed;

import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public final class HistorySearchTask implements Runnable {
   public final EditText input;
   public final ArrayList entries;
   public final TweetAdapter adapter;
   public final TextView emptyTitle;
   public final TextView emptyHint;
   public final TextView summary;
   public final ListView listView;

   public HistorySearchTask(EditText input, ArrayList entries, TweetAdapter adapter, TextView emptyTitle, TextView emptyHint, TextView summary, ListView listView) {
      this.input = input;
      this.entries = entries;
      this.adapter = adapter;
      this.emptyTitle = emptyTitle;
      this.emptyHint = emptyHint;
      this.summary = summary;
      this.listView = listView;
   }

   @Override
   public final void run() {
      EditText input = this.input;
      ArrayList entries = this.entries;
      TweetAdapter adapter = this.adapter;
      TextView emptyTitle = this.emptyTitle;
      TextView emptyHint = this.emptyHint;
      TextView summary = this.summary;
      ListView listView = this.listView;
      PerformanceMonitor.recordUiAction("history.search");
      TraceSection section = PerformanceMonitor.beginScope("history.search_render");
      try {
         // Trimming means a query of only spaces counts as empty and shows the full-history texts.
         String query = input.getText().toString().trim();
         ArrayList matches = AppHelpers.searchHistory(entries, query);
         // Items and query are both set before notifyDataSetChanged so the redraw sees them
         // together.
         adapter.items = matches;
         adapter.query = query;
         adapter.notifyDataSetChanged();
         emptyTitle.setText(query.isEmpty() ? "\u5c1a\u65e0\u6d4f\u89c8\u8bb0\u5f55"
                 : "\u6ca1\u6709\u5339\u914d\u7684\u8bb0\u5f55");
         emptyHint.setText(query.isEmpty()
                 ? "\u6253\u5f00\u63a8\u6587\u3001\u89c6\u9891\u6216 GIF \u540e\u4f1a\u663e\u793a\u5728\u8fd9\u91cc"
                 : "\u6362\u4e2a\u5173\u952e\u8bcd\uff0c\u6216\u6e05\u9664\u641c\u7d22\u5185\u5bb9\u67e5\u770b\u5168\u90e8\u8bb0\u5f55");
         // An empty query shows only the total; otherwise both counts appear, e.g. 3 matches among
         // 40 entries fills in 3 and 40.
         summary.setText(query.isEmpty() ? "\u5171 " + entries.size() + " \u6761\u8bb0\u5f55"
                 : "\u627e\u5230 " + matches.size() + " \u6761\uff0c\u5171 " + entries.size() + " \u6761\u8bb0\u5f55");
         listView.setSelection(0);
         // Only the query's length and the counts are logged, not the query text.
         Log.i("XTQ-HISTORY",
                 "operation=ui_search ok=true query_length=" + query.length() + " matched=" + matches.size() + " total="
                 + entries.size());
      } finally {
         // Closing in finally ends the timing scope even when the search or a view update throws.
         PerformanceMonitor.closeScope(section);
      }
   }
}
