/*
 * Builds and shows a full-screen dialog of history entries when run, unless the activity is
 * finishing or destroyed. It chooses a dark or light HistoryTheme and builds a toolbar, search
 * field, status line, list and empty-state view in code. It connects them to a HistorySearchTask
 * that filters a private copy of the entries. After the window is set up it registers
 * frame-metrics observation once per window when PerformanceMonitor is active, and it logs the
 * result.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class DrawerOpenTask implements Runnable {

    /**
     * Host activity; it supplies the Context for every view and owns the dialog.
     */
    public final Activity activity;
    /**
     * Entries as given; they drive the clear button's initial state and the logged count, while
     * the UI works on a copy.
     */
    public final List entries;
    /**
     * Passed on to FirstLayoutListener, which receives it at the first pre-draw.
     */
    public final long timestamp;
    public final SharedPreferences prefs;

    public DrawerOpenTask(Activity activity, List entries, long timestamp, SharedPreferences prefs) {
        this.activity = activity;
        this.entries = entries;
        this.timestamp = timestamp;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        List entries = this.entries;
        long timestamp = this.timestamp;
        SharedPreferences prefs = this.prefs;
        // Nothing is built for an activity that is finishing or already destroyed.
        if (!activity.isFinishing()) {
            if (activity.isDestroyed()) {
                return;
            }
            // The search task and the clear listener share this copy, so changes made through them
            // never touch the caller's list.
            ArrayList list = new ArrayList(entries);
            // 48 is Configuration.UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES, so this is true
            // when the system is in night mode.
            boolean systemDark = (activity.getResources().getConfiguration().uiMode & 48) == 32;
            Boolean appDark = ModuleState.lastSeenDark;
            HistoryTheme theme;
            // Follow the app's own theme when enabled and known, otherwise the system night mode.
            if (PrefReader.isEnabled(prefs, "follow_x_theme") && appDark != null ? appDark.booleanValue() : systemDark) {
                // Dark palette; its first argument is the flag later read back as theme.dark.
                theme = new HistoryTheme(
                        true,
                        -16777216,
                        Color.rgb(22, 24, 28),
                        Color.rgb(231, 233, 234),
                        Color.rgb(113, 118, 123),
                        Color.rgb(47, 51, 54),
                        Color.rgb(29, 155, 240));
            } else {
                theme = new HistoryTheme(
                        false,
                        -1,
                        Color.rgb(247, 249, 249),
                        Color.rgb(15, 20, 25),
                        Color.rgb(83, 100, 113),
                        Color.rgb(239, 243, 244),
                        Color.rgb(29, 155, 240));
            }
            Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar);
            // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
            dialog.requestWindowFeature(1);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(1);
            // Letting the root take focus in touch mode allows requestFocus below to keep focus
            // off the search field when the dialog opens.
            root.setFocusableInTouchMode(true);
            root.setBackgroundColor(theme.background);
            root.setOnApplyWindowInsetsListener(new HistoryInsetsListener());
            LinearLayout toolbar = new LinearLayout(activity);
            // Gravity 16 is CENTER_VERTICAL; 17, used for the buttons, is CENTER.
            toolbar.setGravity(16);
            toolbar.setPadding(0, 0, HistoryConstants.dpToPx(activity, 4), 0);
            TextView backButton = HistoryConstants.createTextView(activity, "←", 28, theme.textPrimary, 0);
            backButton.setGravity(17);
            backButton.setContentDescription("关闭");
            backButton.setOnClickListener(new SettingsClickListener(8, dialog));
            toolbar.addView(backButton, new LinearLayout.LayoutParams(
                    HistoryConstants.dpToPx(activity, 56),
                    HistoryConstants.dpToPx(activity, 56)));
            TextView titleView = HistoryConstants.createTextView(activity, "浏览历史", 20, theme.textPrimary, 1);
            titleView.setGravity(16);
            // Zero width with weight 1 makes the title fill the space between the back and clear
            // buttons.
            toolbar.addView(titleView, new LinearLayout.LayoutParams(0, HistoryConstants.dpToPx(activity, 56), 1.0f));
            TextView clearButton = HistoryConstants.createTextView(activity, "清空", 15, theme.accent, 1);
            clearButton.setGravity(17);
            clearButton.setPadding(
                    HistoryConstants.dpToPx(activity, 16),
                    0,
                    HistoryConstants.dpToPx(activity, 16),
                    0);
            // Clear is disabled and dimmed to 45 percent opacity when there were no entries at
            // open time.
            clearButton.setEnabled(!entries.isEmpty());
            clearButton.setAlpha(entries.isEmpty() ? 0.45f : 1.0f);
            toolbar.addView(clearButton, new LinearLayout.LayoutParams(
                    -2,
                    HistoryConstants.dpToPx(activity, 56)));
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in these layout params.
            root.addView(toolbar, new LinearLayout.LayoutParams(
                    -1,
                    HistoryConstants.dpToPx(activity, 56)));
            int dividerColor = theme.divider;
            View divider = new View(activity);
            divider.setBackgroundColor(dividerColor);
            root.addView(divider, new LinearLayout.LayoutParams(-1, 1));
            EditText searchField = new EditText(activity);
            searchField.setSingleLine(true);
            // Input type 1 is InputType.TYPE_CLASS_TEXT.
            searchField.setInputType(1);
            searchField.setTextSize(16.0f);
            searchField.setTextColor(theme.textPrimary);
            searchField.setHintTextColor(theme.textSecondary);
            searchField.setHint("搜索正文、作者或帖子 ID");
            searchField.setContentDescription("搜索浏览历史");
            searchField.setPadding(
                    HistoryConstants.dpToPx(activity, 16),
                    0,
                    HistoryConstants.dpToPx(activity, 16),
                    0);
            root.addView(searchField, new LinearLayout.LayoutParams(
                    -1,
                    HistoryConstants.dpToPx(activity, 52)));
            TextView statusView = HistoryConstants.createTextView(activity, "", 13, theme.textSecondary, 0);
            statusView.setPadding(
                    HistoryConstants.dpToPx(activity, 16),
                    0,
                    HistoryConstants.dpToPx(activity, 16),
                    HistoryConstants.dpToPx(activity, 8));
            root.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
            ListView listView = new ListView(activity);
            listView.setBackgroundColor(theme.background);
            listView.setDivider(new ColorDrawable(theme.divider));
            listView.setDividerHeight(1);
            TweetAdapter adapter = new TweetAdapter(activity, theme);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new HistoryRowClickListener(adapter, dialog, activity));
            // The list and the empty view both take weight 1 with zero height, and
            // ListView.setEmptyView shows only one of them, so the visible one fills the remaining
            // height.
            root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
            LinearLayout emptyView = new LinearLayout(activity);
            emptyView.setOrientation(1);
            // Gravity 1 is CENTER_HORIZONTAL, so the empty-state texts sit centred near the top
            // padding.
            emptyView.setGravity(1);
            emptyView.setPadding(
                    HistoryConstants.dpToPx(activity, 32),
                    HistoryConstants.dpToPx(activity, 112),
                    HistoryConstants.dpToPx(activity, 32),
                    HistoryConstants.dpToPx(activity, 32));
            TextView emptyTitle = HistoryConstants.createTextView(activity, "", 22, theme.textPrimary, 1);
            emptyTitle.setGravity(17);
            emptyView.addView(emptyTitle, new LinearLayout.LayoutParams(-1, -2));
            TextView emptyMessage = HistoryConstants.createTextView(activity, "", 15, theme.textSecondary, 0);
            emptyMessage.setGravity(17);
            emptyMessage.setPadding(0, HistoryConstants.dpToPx(activity, 10), 0, 0);
            emptyView.addView(emptyMessage, new LinearLayout.LayoutParams(-1, -2));
            root.addView(emptyView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
            listView.setEmptyView(emptyView);
            HistorySearchTask searchTask = new HistorySearchTask(
                    searchField,
                    list,
                    adapter,
                    emptyTitle,
                    emptyMessage,
                    statusView,
                    listView);
            // The text is cleared before the watcher is attached, so this does not trigger the
            // task; the explicit run() below fills the list the first time.
            searchField.setText("");
            searchField.addTextChangedListener(new RunnableTextWatcher(0, searchTask));
            searchTask.run();
            root.requestFocus();
            // The clear listener gets the same list copy and search task, so the list can be
            // refreshed through them after clearing.
            clearButton.setOnClickListener(new ClearHistoryClickListener(activity, theme, list, searchField, searchTask, clearButton));
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            // getWindow may return null, so every window step is guarded.
            if (window != null) {
                // The dialog draws edge to edge; insets are applied through HistoryInsetsListener,
                // and requestApplyInsets at the end triggers that pass.
                window.setDecorFitsSystemWindows(false);
                window.setBackgroundDrawable(new ColorDrawable(theme.background));
                window.setStatusBarColor(theme.background);
                window.setNavigationBarColor(theme.background);
                // 19 is SOFT_INPUT_STATE_ALWAYS_HIDDEN (3) combined with SOFT_INPUT_ADJUST_RESIZE
                // (16): the keyboard starts hidden and the layout resizes when it appears.
                window.setSoftInputMode(19);
                if (!theme.dark) {
                    // 8208 combines SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (8192) and
                    // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR (16), giving dark bar icons on the light
                    // palette.
                    window.getDecorView().setSystemUiVisibility(8208);
                }
            }
            root.getViewTreeObserver().addOnPreDrawListener(
                    new FirstLayoutListener(root, timestamp, adapter, listView));
            dialog.show();
            if (window != null) {
                // The full-screen size is set once show() has run.
                window.setLayout(-1, -1);
            }
            if (PerformanceMonitor.enabled && PerformanceMonitor.observerHandler != null && window != null) {
                try {
                    WeakHashMap observed = PerformanceMonitor.observedObjects;
                    boolean registered = false;
                    // The WeakHashMap is checked and updated under its own lock, so each window
                    // gets the frame listener at most once, and its weak keys let dismissed
                    // windows drop out.
                    synchronized (observed) {
                        if (!observed.containsKey(window)) {
                            window.addOnFrameMetricsAvailableListener(
                                    PerformanceMonitor.frameListener,
                                    PerformanceMonitor.observerHandler);
                            observed.put(window, "history");
                            registered = true;
                        }
                    }
                    if (registered) {
                        PerformanceMonitor.setSurface("history");
                    }
                } catch (Throwable t) {
                    // Any failure while registering is only counted; the dialog stays shown.
                    PerformanceMonitor.observerErrors.incrementAndGet();
                }
            }
            dialog.setOnDismissListener(new WindowDismissListener(window));
            root.requestApplyInsets();
            // Logs the open under the XTQ-HISTORY tag with the theme and the number of entries
            // passed in.
            Log.i(
                    "XTQ-HISTORY",
                    "operation=ui_show ok=true style=x_fullscreen dark="
                            + theme.dark
                            + " count="
                            + entries.size());
        }
    }
}
