package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.tianqianguai.xtq.core.NativeGuard;

import io.github.libxposed.api.XposedModule;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchHooksTest {
    /** Shaped like X's feature-switch repository: one value reader and its boolean reader. */
    public static class Switches {
        public Object value(String key, boolean fallback) {
            return fallback;
        }

        public boolean isOn(String key, boolean fallback) {
            return (Boolean) value(key, fallback);
        }
    }

    /**
     * Dex type descriptor of Switches, e.g. "Lunnamed/FeatureSwitchHooksTest$Switches;", with the
     * nested class joined by $.
     */
    private static final String OWNER = "L" + Switches.class.getName().replace('.', '/') + ";";

    @After
    public void tearDown() {
        // Clears the thread-local scope so later tests on this thread do not record into it.
        DiagnosticLog.currentScope.remove();
    }

    @Test
    public void cachedReadersAreWrittenReadBackAndLoaded() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feature-switch.properties");
        // Dex method form owner->name(params)return, where Z is boolean.
        List<String> readers = Collections.singletonList(OWNER + "->isOn(Ljava/lang/String;Z)Z");
        ModuleState.writeCacheEntry(file, "key-1", new CacheKeyPair(OWNER, OWNER + "->value(Ljava/lang/String;Z)Ljava/lang/Object;", readers));

        CacheKeyPair cached = ModuleState.readCacheEntry(file, "key-1");
        assertEquals(readers, cached.third);
        List methods = FeatureSwitchHooks.loadReaderMethods(cached, Switches.class.getClassLoader());
        // The cached descriptor resolves back to the reflective isOn method.
        assertEquals(Arrays.asList(Switches.class.getMethod("isOn", String.class, boolean.class)), methods);
        // An entry stored under another key is a miss.
        assertEquals(null, ModuleState.readCacheEntry(file, "key-2"));
    }

    @Test
    public void namedRepositoriesAreHookedAndPassThroughWithoutTheNativeCore() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        LogScope scope = new LogScope("t", "cold_start");
        DiagnosticLog.currentScope.set(scope);
        // The repository is named directly, so no scan is needed to find it.
        FeatureSwitchHooks.install(new HookConfig(), Switches.class.getClassLoader(), app.getApplicationInfo(),
                app.getSharedPreferences("xtq_config", 0), "10.0", Collections.singletonList(Switches.class.getName()));
        assertTrue(FeatureSwitchHooks.ready);
        assertEquals(Boolean.TRUE, scope.readyGroups.get("filter.feature-switch"));

        // Read first, because the count is shared and only the change is checked.
        long featureCalls = NativeGuard.overrideCount.get();
        Method isOn = Switches.class.getMethod("isOn", String.class, boolean.class);
        // Without the native core the call goes through to the original, which returns the
        // fallback, true. It is still counted once as an invocation, once as a fallback and once
        // as an override.
        assertEquals(true, XposedModule.invoke(isOn, new Switches(), "video_carousel_enabled", true));
        assertEquals(1, FeatureSwitchHooks.invocationCount.get());
        assertEquals(1, FeatureSwitchHooks.fallbackCount.get());
        assertEquals(featureCalls + 1, NativeGuard.overrideCount.get());
    }

    @Test
    public void aCachedFingerprintCompletesAnInstallThatNamedNoRepository() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        List<String> none = Collections.emptyList();
        // No repository is named and there is no host APK to scan, so this first install ends
        // unavailable.
        FeatureSwitchHooks.install(new HookConfig(), Switches.class.getClassLoader(), info,
                app.getSharedPreferences("xtq_config", 0), "10.0", none);
        assertEquals("unavailable", FeatureSwitchHooks.source);

        // Built from the same APK paths and tag that install uses, so the second install finds
        // this entry.
        String key = DexKitUtils.computeCacheKey(FeatureSwitchHooks.apkPaths(info), "feature-switch-boolean-readers/v1");
        ModuleState.writeCacheEntry(FeatureSwitchHooks.cacheFile, key, new CacheKeyPair(OWNER,
                OWNER + "->value(Ljava/lang/String;Z)Ljava/lang/Object;",
                Collections.singletonList(OWNER + "->isOn(Ljava/lang/String;Z)Z")));
        FeatureSwitchHooks.install(new HookConfig(), Switches.class.getClassLoader(), info,
                app.getSharedPreferences("xtq_config", 0), "10.0", none);
        assertTrue(FeatureSwitchHooks.ready);
        assertEquals("cache", FeatureSwitchHooks.source);
        assertEquals("hit", FeatureSwitchHooks.cacheStatus);
    }
}
