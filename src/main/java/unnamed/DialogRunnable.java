/*
 * Runs one of two UI actions, chosen by which constructor built it. Mode 0 clears a shared list
 * and resets an input field with its companion button. Mode 1 builds and shows a dialog with one
 * row per media item, where each row's button saves that item and the positive button saves the
 * whole list. The four object fields hold differently typed values in each mode, and run casts
 * them back according to mode.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class DialogRunnable
implements Runnable {
    /**
     * Fixed by the constructor: 1 for the Activity form and 0 for the EditText form. Any value
     * other than 0 takes the dialog branch.
     */
    public final int mode;
    public final KeyEvent.Callback context;
    public final ArrayList items;
    public final Object preferences;
    public final Object callback;

    public DialogRunnable(Activity activity, ArrayList arrayList, SharedPreferences preferences, HookConfig callback) {
        this.mode = 1;
        this.context = activity;
        this.items = arrayList;
        this.preferences = preferences;
        this.callback = callback;
    }

    /**
     * In this form, context holds the EditText, preferences holds the clear action and callback
     * holds the TextView that run disables.
     */
    public DialogRunnable(ArrayList arrayList, EditText editText, HistorySearchTask clearAction, TextView textView) {
        this.mode = 0;
        this.items = arrayList;
        this.context = editText;
        this.preferences = clearAction;
        this.callback = textView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                EditText editText = (EditText) this.context;
                HistorySearchTask clearAction = (HistorySearchTask) this.preferences;
                TextView textView = (TextView) this.callback;
                // The list is emptied first. If the field is already empty, the clear action runs
                // instead of blanking the text. The companion view is then disabled and dimmed to
                // 45% opacity.
                this.items.clear();
                if (editText.length() == 0) {
                    clearAction.run();
                } else {
                    editText.setText("");
                }
                textView.setEnabled(false);
                textView.setAlpha(0.45f);
                return;
            }
            default: {
                Activity activity = (Activity) this.context;
                SharedPreferences sharedPreferences = (SharedPreferences) this.preferences;
                HookConfig hookConfig = (HookConfig) this.callback;
                LocaleInfo settings = DownloadFeedback.resolveLocale(activity);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(1);
                // Converts 12 density-independent pixels to pixels, so a density of 2.0 gives 24.
                // The top and both sides are padded, but not the bottom.
                int n = Math.round(12.0f * activity.getResources().getDisplayMetrics().density);
                layout.setPadding(n, n, n, 0);
                for (int i = 0; i < this.items.size(); ++i) {
                    MediaItem mediaItem = (MediaItem) this.items.get(i);
                    LinearLayout linearLayout = new LinearLayout(activity);
                    // Gravity 16 centers the label and button vertically in the row.
                    linearLayout.setGravity(16);
                    linearLayout.setPadding(0, 0, 0, Math.round(6.0f * activity.getResources().getDisplayMetrics().density));
                    TextView textView = new TextView(activity);
                    // A video item reads label 8, its 1-based position, then label 9 in brackets.
                    // Full-width brackets are used when the locale is Chinese. Other items read
                    // label 7 and the position, so the second non-video item shows label 7
                    // followed by " 2".
                    textView.setText(mediaItem.isVideo()
                            ? new StringBuilder(DownloadFeedback.getActionLabel(settings, 8)).append(" ").append(i + 1)
                            .append(settings.isChinese() ? "\uff08" : " (")
                            .append(DownloadFeedback.getActionLabel(settings, 9))
                            .append(settings.isChinese() ? "\uff09" : ")").toString()
                            : new StringBuilder(DownloadFeedback.getActionLabel(settings, 7)).append(" ").append(i + 1).toString());
                    textView.setTypeface(Typeface.DEFAULT, 1);
                    // Zero width with weight 1 lets the label fill the row's remaining width. The
                    // button keeps its natural size.
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    Button button = new Button(activity);
                    button.setText(DownloadFeedback.getActionLabel(settings, 3));
                    // Each row's listener gets only its own item. The positive button's listener
                    // gets the whole list.
                    button.setOnClickListener(new SaveActionListener(activity, mediaItem, sharedPreferences, hookConfig, 1));
                    linearLayout.addView(textView);
                    linearLayout.addView(button);
                    layout.addView(linearLayout);
                }
                // The negative button has no listener, so it only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(DownloadFeedback.getActionLabel(settings, 4))
                        .setView(layout).setNegativeButton(DownloadFeedback.getActionLabel(settings, 5), null);
                builder.setPositiveButton(DownloadFeedback.getActionLabel(settings, 6),
                        new SaveActionListener(activity, this.items, sharedPreferences, hookConfig, 1));
                builder.create().show();
                return;
            }
        }
    }
}
