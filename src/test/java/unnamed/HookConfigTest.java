package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tianqianguai.xtq.diagnostics.DiagnosticsProvider;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Name-ascending order fixes the run order, because both tests go through static log state that
 * outlives each test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HookConfigTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers a package with a version name, so version lookups during installation find it.
        PackageInfo x = new PackageInfo();
        x.packageName = "com.twitter.android";
        x.versionName = "10.70.0";
        Shadows.shadowOf(app.getPackageManager()).installPackage(x);
        // Clears the static log state, so events left by an earlier test cannot satisfy
        // storedEvent.
        DiagnosticLogTest.resetLog();
    }

    /** The stored lifecycle event of the given phase, after a flush to the provider. */
    private static JSONObject storedEvent(String phase) throws Exception {
        // Keeps the last matching line, so the newest event of a phase wins. Fails the test when
        // there is none.
        JSONObject found = null;
        for (String line : DiagnosticLogTest.flushedUntil("xtq_lifecycle_diagnostics", "lifecycle",
                "\"phase\":\"" + phase + "\"").split("\n")) {
            if (!line.isEmpty() && phase.equals(new JSONObject(line).getString("phase"))) {
                found = new JSONObject(line);
            }
        }
        assertNotNull(phase, found);
        return found;
    }

    @Test
    public void coldStartReportsItsGroupsInTheInstallationSummary() throws Throwable {
        HookConfig module = new HookConfig();
        // This class loader has none of X's classes, so the hook groups that need them fail to
        // install.
        module.onPackageReady(new XposedModuleInterface.PackageReadyParam() {
            public String getPackageName() { return "com.twitter.android"; }
            public ClassLoader getClassLoader() { return HookConfigTest.class.getClassLoader(); }
            public ApplicationInfo getApplicationInfo() { return app.getApplicationInfo(); }
        });

        JSONObject summary = storedEvent("installation.finished").getJSONObject("detail");
        assertEquals("cold_start", summary.getString("kind"));
        JSONObject groups = summary.getJSONObject("groups");
        for (String group : new String[] {"preferences", "diagnostics.attach", "runtime.activity"}) {
            assertTrue(group, groups.getBoolean(group));
        }
        // native.core only has to be reported. Either outcome passes.
        assertTrue(groups.has("native.core"));
        // Every expected group is reported by its installer (failing here, as X is not present).
        assertEquals(0, summary.getJSONArray("missing_groups").length());
        // The hook groups whose X classes are hidden names are still reported, as not installed.
        for (String group : new String[] {"filter.promoted", "video.high-quality", "video.auto-advance",
                "filter.feature-switch", "translation"}) {
            assertFalse(group, groups.getBoolean(group));
        }
        assertTrue(DiagnosticLogTest.flushedUntil("xtq_provider_diagnostics", "text", "group=runtime.activity ok=true")
            .contains("group=runtime.activity ok=true"));

        // The installed onResume hook tracks the resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // XposedModule.invoke goes through the installed hooks, so this runs the module's onResume
        // hook.
        XposedModule.invoke(Activity.class.getDeclaredMethod("onResume"), activity);
        assertSame(activity, ActivityProvider.getResumedActivity());
        assertTrue(PerformanceMonitor.foreground);

        // Pausing it writes the performance lines out, so the provider receives the observer start.
        XposedModule.invoke(Activity.class.getDeclaredMethod("onPause"), activity);
        String performance = DiagnosticLogTest.flushedUntil("xtq_performance_diagnostics", "performance", "observer.start");
        assertTrue(performance, performance.contains("\"label\":\"observer.start\""));
    }

    @Test
    public void hotReloadHandsTheLifecycleJournalToTheNewInstance() throws Exception {
        // The provider is not reachable yet, so the outgoing instance cannot deliver its journal.
        ShadowContentResolver.registerProviderInternal("com.tianqianguai.xtq.diagnostics", null);
        HookConfig old = new HookConfig();
        old.onModuleLoaded(() -> "com.twitter.android");
        // The first lifecycle record is the module.loaded event of the outgoing instance.
        String loadedId = new JSONObject(
            ((LifecycleRecord) DiagnosticLog.lifecycleRecords.get(0)).json).getString("event_id");
        Object[] saved = new Object[1];
        // onHotReloading returns true and hands its state map to the callback. The map's
        // "lifecycle" list must still carry the undelivered event.
        assertTrue(old.onHotReloading(state -> saved[0] = state));
        Map<?, ?> state = (Map<?, ?>) saved[0];
        assertTrue(((List<?>) state.get("lifecycle")).toString().contains(loadedId));

        // The new instance starts with fresh static state, as its classes are loaded anew.
        DiagnosticLogTest.resetLog();
        // The provider becomes reachable only now, so the new instance is the one that delivers
        // the handed-over journal.
        Robolectric.setupContentProvider(DiagnosticsProvider.class, "com.tianqianguai.xtq.diagnostics");
        new HookConfig().onHotReloaded(new XposedModuleInterface.HotReloadedParam() {
            public Object getSavedInstanceState() { return state; }
            public List<XposedInterface.HookHandle> getOldHookHandles() { return Collections.emptyList(); }
        });

        // The same event id shows that the old instance's record was delivered rather than created
        // again.
        assertEquals(loadedId, storedEvent("module.loaded").getString("event_id"));
        JSONObject enter = storedEvent("hot-reload.enter");
        // The reload attempt id carries over from the saved state into the hot-reload.enter event.
        assertEquals(state.get("attempt_id"), enter.getString("attempt_id"));
        // The saved state was handed over, so the legacy handoff is not flagged missing.
        assertFalse(enter.getJSONObject("detail").getBoolean("legacy_handoff_missing"));
        assertEquals("hot_reload", storedEvent("installation.finished").getJSONObject("detail").getString("kind"));
    }
}
