package start;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tianqianguai.xtq.diagnostics.DiagnosticsProvider;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.ActivityProvider;
import unnamed.DiagnosticLog;
import unnamed.HookConfig;

/**
 * Plays the framework for the module, and no more: loads unnamed.HookConfig through the libxposed
 * stand-in, readies com.twitter.android, calls hooked framework methods as the app would, then hot
 * reloads it; prints what the module installed and what its diagnostics provider received.
 * Run: mvn -B test -Dtest=ModuleStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleStart {
    @Test
    public void start() throws Throwable {
        // The device: X is installed, and the module app's diagnostics provider is reachable.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo x = new PackageInfo();
        x.packageName = "com.twitter.android";
        x.versionName = "10.70.0";
        // Installs a package under X's name with a version name, so the module finds its target
        // installed.
        Shadows.shadowOf(app.getPackageManager()).installPackage(x);
        // Registers the provider under the authority the module sends diagnostics to. Its appends
        // then land in the SharedPreferences read below.
        Robolectric.setupContentProvider(DiagnosticsProvider.class, "com.tianqianguai.xtq.diagnostics");

        // The framework loads the module into X's process and hands it the ready package.
        HookConfig module = new HookConfig();
        // The lambda supplies the module-loaded parameter and answers with X's package name.
        module.onModuleLoaded(() -> "com.twitter.android");
        module.onPackageReady(new XposedModuleInterface.PackageReadyParam() {
            public String getPackageName() { return "com.twitter.android"; }
            // The test's own class loader serves as X's, so the hooks resolve classes on the test
            // class path.
            public ClassLoader getClassLoader() { return ModuleStart.class.getClassLoader(); }
            public ApplicationInfo getApplicationInfo() { return app.getApplicationInfo(); }
        });
        printSummary("cold start");

        // The app runs: an activity is resumed and a post link is copied, through the hooks.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Calls the method through whatever hooks the module installed, as the app calling
        // onResume would.
        XposedModule.invoke(Activity.class.getDeclaredMethod("onResume"), activity);
        System.out.println("resumed activity seen by the module: " + ActivityProvider.getResumedActivity());
        String link = "https://twitter.com/alice/status/123?s=20";
        // The receiver is null because newPlainText is static.
        ClipData clip = (ClipData) XposedModule.invoke(ClipData.class.getDeclaredMethod("newPlainText",
            CharSequence.class, CharSequence.class), null, "Post link", link);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        XposedModule.invoke(ClipboardManager.class.getDeclaredMethod("setPrimaryClip", ClipData.class), clipboard, clip);
        System.out.println("copied link: " + link + "\n  on the clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        // Hot reload: the outgoing instance hands over its state, a new instance takes it.
        Object[] saved = new Object[1];
        // Captures the handed-over state in a one-element array, since a lambda may only capture
        // effectively final locals.
        boolean accepted = module.onHotReloading(state -> saved[0] = state);
        System.out.println("\nhot reload: onHotReloading returned " + accepted + ", handed over keys "
            + (saved[0] instanceof Map ? ((Map<?, ?>) saved[0]).keySet() : saved[0]));
        new HookConfig().onHotReloaded(new XposedModuleInterface.HotReloadedParam() {
            public Object getSavedInstanceState() { return saved[0]; }
            // The framework hands over the outgoing instance's hooks still in place, to be unhooked.
            public List<XposedInterface.HookHandle> getOldHookHandles() { return module.getHookHandles(); }
        });
        printSummary("hot reload");

        // Flushes so records still queued reach the provider before the stores are printed.
        DiagnosticLog.flush();
        System.out.println("\n== what the diagnostics provider received ==");
        printStore("group records (append)", "xtq_provider_diagnostics", "text");
        printStore("lifecycle events (append_lifecycle)", "xtq_lifecycle_diagnostics", "lifecycle");
        printStore("performance (append_performance)", "xtq_performance_diagnostics", "performance");
    }

    /** The newest installation.finished event as the provider stored it, and each group's result. */
    private static void printSummary(String what) throws Exception {
        // A batch already on its way may leave newer events for the next flush.
        for (int i = 0; i < 5 && !DiagnosticLog.lifecycleRecords.isEmpty(); i++) DiagnosticLog.flush();
        JSONObject summary = null;
        for (String line : stored("xtq_lifecycle_diagnostics", "lifecycle").split("\n")) {
            // Later lines overwrite earlier matches, so summary ends up as the newest finished
            // event.
            if (line.contains("\"installation.finished\"")) summary = new JSONObject(line).getJSONObject("detail");
        }
        System.out.println("\n== installation summary (" + what + ") ==\n"
            + (summary == null ? "none stored" : summary.toString(2)));
        if (summary == null) return;
        JSONObject groups = summary.getJSONObject("groups");
        JSONObject failed = summary.getJSONObject("failed_groups");
        for (Iterator<String> it = groups.keys(); it.hasNext(); ) {
            String group = it.next();
            System.out.println(String.format("  %-28s %s", group,
                groups.getBoolean(group) ? "installed" : "not installed (" + failed.optString(group) + ")"));
        }
        JSONObject skipped = summary.getJSONObject("skipped_groups");
        for (Iterator<String> it = skipped.keys(); it.hasNext(); ) {
            String group = it.next();
            System.out.println(String.format("  %-28s skipped (%s)", group, skipped.getString(group)));
        }
        System.out.println("  missing: " + summary.getJSONArray("missing_groups") + ", status: " + summary.getString("status"));
    }

    private static void printStore(String title, String file, String key) {
        String text = stored(file, key);
        // Empty text counts as 0 lines, because "".split("\n") would give one empty element.
        System.out.println("-- " + title + ": " + (text.isEmpty() ? 0 : text.split("\n").length) + " lines");
        for (String line : text.split("\n")) {
            // Lines over 200 characters are cut to 200 and marked with "...".
            if (!line.isEmpty()) System.out.println("  " + (line.length() > 200 ? line.substring(0, 200) + "..." : line));
        }
    }

    private static String stored(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, "");
    }
}
