package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticLogTest {
    private Application app;

    /** Gives DiagnosticLog the fresh static state a newly loaded module has. */
    static void resetLog() throws InterruptedException {
        // Shutting down and awaiting the executor first stops a flush left over from an earlier
        // test from running after the fields below are cleared and writing into this test's
        // preferences.
        if (DiagnosticLog.flushExecutor != null) {
            DiagnosticLog.flushExecutor.shutdown();
            DiagnosticLog.flushExecutor.awaitTermination(5, TimeUnit.SECONDS);
            DiagnosticLog.flushExecutor = null;
        }
        // Cleared so the next log call schedules a flush again instead of taking one as pending.
        DiagnosticLog.flushScheduled.set(false);
        synchronized (DiagnosticLog.lock) {
            DiagnosticLog.records.clear();
            DiagnosticLog.lifecycleRecords.clear();
            DiagnosticLog.pendingBatch = null;
            DiagnosticLog.pendingLifecycle = null;
            DiagnosticLog.moduleVersion = "";
            DiagnosticLog.appContext = null;
            DiagnosticLog.closed = false;
        }
    }

    static String stored(String file, String key) {
        // Missing keys read as "", so callers can use contains without a null check.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, "");
    }

    /**
     * Flushes until the stored value holds the wanted text, as a scheduled flush may be sending an
     * older batch or another writer may not have delivered yet.
     */
    static String flushedUntil(String file, String key, String wanted) throws InterruptedException {
        String value = "";
        // At most 100 tries with 50 ms between them, about 5 seconds, before the last stored value
        // is returned. The first try does not sleep.
        for (int i = 0; i < 100 && !value.contains(wanted); i++) {
            if (i > 0) Thread.sleep(50);
            DiagnosticLog.flush();
            value = stored(file, key);
        }
        return value;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetLog();
    }

    @Test
    public void groupRecordsReachTheProvider() {
        HookConfig module = new HookConfig();
        DiagnosticLog.init(app, "10.1");
        DiagnosticLog.log(module, "links", true, "10.1", null);
        DiagnosticLog.log(module, "media.events", false, "10.1", new IllegalStateException("no class"));
        DiagnosticLog.flush();

        String text = stored("xtq_provider_diagnostics", "text");
        assertTrue(text, text.contains("group=links ok=true x=10.1"));
        assertTrue(text, text.contains("group=media.events ok=false x=10.1 error=java.lang.IllegalStateException: no class"));
        // A flush that writes the records also empties the buffer.
        assertTrue(DiagnosticLog.records.isEmpty());
    }

    @Test
    public void recordsWithoutAVersionWaitForInit() {
        // The context is set directly, without init, so the log has somewhere to write but no
        // module version yet.
        DiagnosticLog.appContext = app;
        DiagnosticLog.log(new HookConfig(), "native.core", true, "unknown", null);
        DiagnosticLog.flush();
        assertEquals("", stored("xtq_provider_diagnostics", "text"));

        DiagnosticLog.init(app, "10.2");
        DiagnosticLog.flush();
        // The held record is stamped with the version given to init, not the "unknown" it was
        // logged with.
        assertTrue(stored("xtq_provider_diagnostics", "text").contains("group=native.core ok=true x=10.2"));
    }

    @Test
    public void lifecycleEventsReachTheProviderAndTheLocalFile() throws Exception {
        DiagnosticLog.init(app, "10.1");
        DiagnosticLog.logLifecycle(new HookConfig(), "module.loaded", "10.1", "a1",
            new JSONObject().put("api", 100));
        DiagnosticLog.flush();

        // Trimmed so surrounding whitespace cannot break the JSON parse.
        JSONObject event = new JSONObject(stored("xtq_lifecycle_diagnostics", "lifecycle").trim());
        assertEquals("module.loaded", event.getString("phase"));
        assertEquals("a1", event.getString("attempt_id"));
        assertEquals(100, event.getJSONObject("detail").getInt("api"));
        File[] files = new File(app.getFilesDir(), "xtq").listFiles();
        // Exactly one file, so the event is written locally once, under files/xtq with a
        // lifecycle- prefix.
        assertTrue(files != null && files.length == 1 && files[0].getName().startsWith("lifecycle-"));
    }
}
