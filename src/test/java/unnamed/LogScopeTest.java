package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class LogScopeTest {
    private static LogScope scope(String... expected) {
        LogScope scope = new LogScope("a1", "cold_start");
        for (String group : expected) {
            scope.expectedGroups.add(group);
        }
        return scope;
    }

    @Test
    public void completeWhenEveryExpectedGroupIsReadyOrSkipped() throws Exception {
        LogScope scope = scope("filters", "media");
        scope.recordGroup("filters", true, null);
        // A skipped group counts as done for completeness.
        scope.skippedGroups.put("media", "disabled");
        assertTrue(scope.isComplete());
        assertEquals("complete", scope.toJson().getString("status"));
    }

    @Test
    public void partialWhenAGroupIsMissingOrFailed() throws Exception {
        LogScope scope = scope("filters", "media");
        scope.recordGroup("filters", true, null);
        JSONObject json = scope.toJson();
        assertEquals("partial", json.getString("status"));
        // An expected group that was never recorded is listed as missing.
        assertEquals("media", json.getJSONArray("missing_groups").getString(0));

        // A failed group leaves the missing list, yet the status stays partial. The failure is
        // stored by exception simple name.
        scope.recordGroup("media", false, new IllegalStateException());
        json = scope.toJson();
        assertEquals("partial", json.getString("status"));
        assertEquals("IllegalStateException", json.getJSONObject("failed_groups").getString("media"));
        assertEquals(0, json.getJSONArray("missing_groups").length());

        // A later success for the same group replaces its failure.
        scope.recordGroup("media", true, null);
        assertTrue(scope.isComplete());
    }

    @Test
    public void failedWhenFatalErrorIsSet() throws Exception {
        LogScope scope = scope("filters");
        scope.recordGroup("filters", true, null);
        // A fatal error makes the status failed even when every group is ready.
        scope.fatalError = "boom";
        assertFalse(scope.isComplete());
        JSONObject json = scope.toJson();
        assertEquals("failed", json.getString("status"));
        assertEquals("boom", json.getString("fatal"));
    }
}
