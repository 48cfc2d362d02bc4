package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("xtq_history", 0);
    }

    /**
     * Ids and addresses use 1000 + n, and timestamps 1_000_000 + n, so a larger n is newer. The
     * type cycles through 1 to 3.
     */
    private static HistoryEntry entry(int n, ContentKind source) {
        return new HistoryEntry(String.valueOf(1000 + n), "https://x.com/a/status/" + (1000 + n), "A @a",
                "body " + n, 1 + n % 3, 1_000_000L + n, source);
    }

    @Test
    public void savedEntriesLoadNewestFirstUpTo200() {
        SharedPreferences prefs = prefs();
        // 205 saves against a cap of 200 drop the five oldest (1000 to 1004), leaving 1204 newest
        // and 1005 oldest.
        for (int i = 0; i < 205; i++) {
            assertTrue(AppHelpers.saveHistoryRecord(prefs, entry(i, ContentKind.PREVIEW)));
        }
        List<HistoryEntry> loaded = AppHelpers.loadHistory(prefs);
        assertEquals(200, loaded.size());
        assertEquals("1204", loaded.get(0).id);
        assertEquals("1005", loaded.get(199).id);
        assertEquals("body 204", loaded.get(0).body);
        // 204 % 3 is 0, so the expected type is 1.
        assertEquals(1 + 204 % 3, loaded.get(0).type);
        assertEquals(ContentKind.PREVIEW, loaded.get(0).bodySource);
    }

    @Test
    public void unknownSourceEntryDoesNotBreakLaterSaves() {
        SharedPreferences prefs = prefs();
        // UNKNOWN-source entries must not stop later saves. They still load, ordered by time.
        assertTrue(AppHelpers.saveHistoryRecord(prefs, entry(1, ContentKind.UNKNOWN)));
        assertTrue(AppHelpers.saveHistoryRecord(prefs, entry(2, ContentKind.UNKNOWN)));
        assertTrue(AppHelpers.saveHistoryRecord(prefs, entry(3, ContentKind.COMPLETE)));
        List<HistoryEntry> loaded = AppHelpers.loadHistory(prefs);
        assertEquals(3, loaded.size());
        assertEquals(ContentKind.UNKNOWN, loaded.get(2).bodySource);
        assertEquals(ContentKind.COMPLETE, loaded.get(0).bodySource);
    }

    @Test
    public void shorterPreviewKeepsStoredBodyAndLongBodyUpdateCompletesIt() {
        SharedPreferences prefs = prefs();
        HistoryEntry longer = new HistoryEntry("7", "https://x.com/a/status/7", "A", "a long body text", 1, 5L,
                ContentKind.PREVIEW);
        AppHelpers.saveHistoryRecord(prefs, longer);
        // Same id with a shorter body: the stored longer body is kept.
        AppHelpers.saveHistoryRecord(prefs, new HistoryEntry("7", longer.url, "A", "short", 1, 6L, ContentKind.PREVIEW));
        assertEquals("a long body text", AppHelpers.loadHistory(prefs).get(0).body);
        // The long body replaces the stored one with its newline turned into a space ("the
        // full\ntext" gives "the full text"), and the source becomes COMPLETE.
        AppHelpers.updateLongBody(prefs, "7", "the full\ntext");
        HistoryEntry updated = AppHelpers.loadHistory(prefs).get(0);
        assertEquals("the full text", updated.body);
        assertEquals(ContentKind.COMPLETE, updated.bodySource);
    }
}
