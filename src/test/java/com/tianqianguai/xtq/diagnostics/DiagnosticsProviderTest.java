package com.tianqianguai.xtq.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ModuleState;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsProviderTest {
    private static final Uri URI = Uri.parse("content://com.tianqianguai.xtq.diagnostics");
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Both extras are put even when null, and the provider must treat a null value as missing.
     */
    private Bundle call(String method, String text, String batchId) {
        Bundle extras = new Bundle();
        extras.putString("text", text);
        extras.putString("batch_id", batchId);
        return context.getContentResolver().call(URI, method, null, extras);
    }

    private String stored(String file, String key) {
        return context.getSharedPreferences(file, 0).getString(key, "");
    }

    @Test
    public void eachMethodAppendsToItsOwnStoreOncePerBatchId() {
        assertTrue(call("append", "line 1", "s:1").getBoolean("ok"));
        assertTrue(call("append", "line 1", "s:1").getBoolean("ok"));
        assertTrue(call("append", "line 2", "s:2").getBoolean("ok"));
        assertTrue(call("append_lifecycle", "{\"phase\":\"a\"}\n", "s:3").getBoolean("ok"));
        assertTrue(call("append_performance", "{\"event\":\"b\"}\n", "s:4").getBoolean("ok"));

        // Group records are joined with "\n" and have no trailing newline. Lifecycle and
        // performance text is stored exactly as sent.
        assertEquals("line 1\nline 2", stored("xtq_provider_diagnostics", "text"));
        assertEquals("{\"phase\":\"a\"}\n", stored("xtq_lifecycle_diagnostics", "lifecycle"));
        assertEquals("{\"event\":\"b\"}\n", stored("xtq_performance_diagnostics", "performance"));
    }

    @Test
    public void keepsTheNewestCharactersCutAtALineBreak() {
        StringBuilder old = new StringBuilder();
        while (old.length() < DiagnosticsProvider.MAX_CHARS) old.append("old line\n");
        call("append_lifecycle", old.toString(), "s:1");
        call("append_lifecycle", "newest\n", "s:2");

        String kept = stored("xtq_lifecycle_diagnostics", "lifecycle");
        assertTrue(kept.length() <= DiagnosticsProvider.MAX_CHARS);
        // The cut falls just after a line break, so the kept text starts with a whole "old line\n"
        // and never with part of one.
        assertTrue(kept.startsWith("old line\n"));
        assertTrue(kept.endsWith("old line\nnewest\n"));
    }

    @Test
    public void eachXThemeSeenInXIsKeptForTheSettingsScreen() throws InterruptedException {
        for (boolean dark : new boolean[] {true, false}) {
            ModuleState.lastSeenDark = dark;
            ModuleState.startDeferredInit();
            // Deferred init runs off the test thread. This polls up to 500 × 10 ms = 5 s for
            // installedDark to match before the stored value is read.
            for (int i = 0; i < 500 && !Boolean.valueOf(dark).equals(ModuleState.installedDark); i++) Thread.sleep(10);
            // The default is !dark, so a missing key fails the check instead of passing by chance.
            assertEquals(dark, context.getSharedPreferences("xtq_x_theme", 0).getBoolean("dark", !dark));
        }
        assertEquals(Boolean.FALSE, ModuleState.installedDark);
    }

    @Test
    public void rejectsCallsWithoutTextOrBatchIdAndIgnoresOtherMethods() {
        assertFalse(call("append", null, "s:1").getBoolean("ok"));
        assertFalse(call("append", "text", null).getBoolean("ok"));
        assertEquals("", stored("xtq_provider_diagnostics", "text"));
        // An unknown method gets a null reply, not a Bundle with ok set to false.
        assertNull(call("delete_all", "text", "s:1"));
    }
}
