package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Before each test, stores two history entries and opens the history dialog over them, so every
 * test works on the views of that one dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDialogTest {
    private Activity activity;
    private SharedPreferences history;
    private ViewGroup root;
    private ListView list;

    @Before
    public void openDialog() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        history = activity.getSharedPreferences("xtq_history", 0);
        AppHelpers.saveHistoryRecord(history, new HistoryEntry("11", "https://x.com/cat/status/11", "Cat @cat",
                "a cat post", 1, 1000L, ContentKind.UNKNOWN));
        AppHelpers.saveHistoryRecord(history, new HistoryEntry("22", "https://x.com/dog/status/22", "Dog @dog",
                "a dog video", 2, 2000L, ContentKind.UNKNOWN));
        // Running the task directly shows the dialog on the test thread, so
        // ShadowDialog.getLatestDialog returns it right away.
        new DrawerOpenTask(activity, AppHelpers.loadHistory(history), System.nanoTime(),
                activity.getSharedPreferences("xtq_config", 0)).run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Views are found by type and label under the content root, so the tests never rely on
        // view ids.
        root = (ViewGroup) dialog.findViewById(android.R.id.content);
        list = find(root, ListView.class, null);
    }

    @Test
    public void dialogListsStoredEntriesNewestFirst() {
        assertEquals(2, list.getAdapter().getCount());
        // Entry "22" was saved with the larger timestamp (2000 against 1000), so it comes first.
        assertEquals("22", ((HistoryEntry) list.getAdapter().getItem(0)).id);
        View row = list.getAdapter().getView(0, null, list);
        // A row's first child holds the author line.
        assertEquals("Dog @dog", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
    }

    @Test
    public void typingFiltersTheList() {
        // "CAT" matches only the cat entry, so filtering ignores case.
        find(root, EditText.class, null).setText("CAT");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("11", ((HistoryEntry) list.getAdapter().getItem(0)).id);
    }

    @Test
    public void clearEmptiesStoreAndList() {
        TextView clear = find(root, TextView.class, "清空");
        clear.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear only finishes once the main looper runs its posted work; without idling, the
        // store and list could still hold both entries.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHelpers.loadHistory(history).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(clear.isEnabled());
    }

    @Test
    public void rowOpensThePostAddress() {
        // Position 1 is the older cat entry, because the list is newest first.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://x.com/cat/status/11", started.getDataString());
        // The view intent is bound to one package rather than left to a chooser.
        assertEquals("com.twitter.android", started.getPackage());
    }

    /**
     * Depth-first search for the first view of the given type whose text equals the given text, or
     * of that type alone when text is null. A non-null text assumes the type is a TextView.
     * Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
