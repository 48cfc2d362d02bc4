package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The history dialog's clear button: asks for confirmation, then empties the history store and
 * the dialog's list.
 */
public final class ClearHistoryClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Activity activity;
    public final HistoryTheme theme;
    public final ArrayList entries;
    public final EditText searchField;
    public final HistorySearchTask searchTask;
    public final TextView clearButton;

    public ClearHistoryClickListener(Activity activity, HistoryTheme theme, ArrayList entries, EditText searchField,
            HistorySearchTask searchTask, TextView clearButton) {
        this.activity = activity;
        this.theme = theme;
        this.entries = entries;
        this.searchField = searchField;
        this.searchTask = searchTask;
        this.clearButton = clearButton;
    }

    @Override
    public void onClick(View view) {
        PerformanceMonitor.recordUiAction("history.clear");
        // Passing this as the positive listener routes the confirmation to the second onClick; the
        // null negative listener just dismisses.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("清空浏览历史？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空", this)
                .create();
        // The theme listener is set before show() so it runs when the dialog first appears.
        dialog.setOnShowListener(new DialogThemeListener(dialog, theme));
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both keys go in one edit, so one synchronous commit removes records and body sources
        // together; its result is only logged.
        boolean ok = activity.getSharedPreferences("xtq_history", 0).edit()
                .remove("history_records_v1")
                .remove("history_body_sources_v1")
                .commit();
        new DialogRunnable(entries, searchField, searchTask, clearButton).run();
        Log.i("XTQ-HISTORY", "operation=clear ok=" + ok);
    }
}
