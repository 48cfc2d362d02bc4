package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {
    public static class Wrapper {
        public final CollectionHookConfigTest.Post post;

        public Wrapper(CollectionHookConfigTest.Post post) {
            this.post = post;
        }
    }

    public static class Page {
        public final List items;

        public Page(List items) {
            this.items = items;
        }

        public static Page of(List items) {
            return new Page(items);
        }
    }

    public static class Variant {
        public final Integer bitrate;
        public final String url;

        public Variant(Integer bitrate, String url) {
            this.bitrate = bitrate;
            this.url = url;
        }
    }

    /** Stand-ins for X's methods that the filter hookers wrap. */
    public static class Host {
        public boolean revealed;
        public List timeline = new ArrayList();

        public List timeline() {
            return timeline;
        }

        public static Object render(Object a, Object items, Object c, Object d, Object e) {
            return items;
        }

        public Object pick(List variants) {
            return "x's own choice";
        }

        public void load() {
        }
    }

    private Application app;
    private SharedPreferences prefs;
    private HookConfig module;
    private LogScope scope;
    private final CollectionHookConfigTest.Post ad = new CollectionHookConfigTest.Post(true, "a");
    private final CollectionHookConfigTest.Post post = new CollectionHookConfigTest.Post(false, "p");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("xtq_config", 0);
        module = new HookConfig();
        scope = new LogScope("t", "cold_start");
        // The installers record ready and failed groups into this thread-local scope.
        DiagnosticLog.currentScope.set(scope);
    }

    @After
    public void tearDown() {
        DiagnosticLog.currentScope.remove();
    }

    private CollectionHookConfig filterConfig() throws Exception {
        return CollectionHookConfigTest.config(
                CollectionHookConfigTest.class.getMethod("isAd", CollectionHookConfigTest.Post.class), null, null, null);
    }

    @Test
    public void installersReportTheirGroupsAsNotInstalled() {
        // Each switch is on so every installer tries. The test loader lacks the host classes, so
        // each one fails with ClassNotFoundException.
        for (String key : new String[] {"sensitive_media", "banners", "block_auto_refresh", "hide_spaces_bar", "video_download_takeover"}) {
            prefs.edit().putBoolean(key, true).commit();
        }
        FilterHelper.installFilterHooks(module, prefs, app.getApplicationInfo(), app.getClassLoader(), "10.0");
        ComposeClassNames.installVideoAutoAdvance(module, app.getClassLoader(), prefs, "10.0");
        TimelineRefreshHook.installAutoRefreshBlock(module, app.getClassLoader(), prefs, "10.0");
        HomeSpacesBarHook.applyHook(module, app.getClassLoader(), prefs, "10.0");
        VideoDownloadHooks.install(module, app.getClassLoader(), prefs, "10.0");
        TranslationHook.installTranslation(module, app.getClassLoader(), prefs, "10.0");
        for (String group : new String[] {"filter.promoted", "media.sensitive", "filter.banners", "video.high-quality",
                "video.auto-advance", "translation"}) {
            // A failed group is recorded as FALSE, together with the simple name of the exception.
            assertEquals(group, Boolean.FALSE, scope.readyGroups.get(group));
            assertEquals(group, "ClassNotFoundException", scope.failedGroups.get(group));
        }
        // X's feature-switch classes are not named either, and the scan has no APK of X to read.
        assertEquals(Boolean.FALSE, scope.readyGroups.get("filter.feature-switch"));
        // No build profile is recognised, so the profile-bound groups are left to
        // HookConfig.applyFeatureFlags, which records them as skipped.
        for (String group : new String[] {"timeline.auto-refresh", "home.spaces-bar", "media.download.menu"}) {
            // These groups are absent, not FALSE.
            assertFalse(group, scope.readyGroups.containsKey(group));
        }
    }

    @Test
    public void switchedOffGroupsAreNotInstalled() {
        // Switched-off groups are never recorded. promoted_content is left at its default, so
        // filter.promoted is still recorded.
        prefs.edit().putBoolean("banners", false).putBoolean("sensitive_media", false).commit();
        FilterHelper.installFilterHooks(module, prefs, app.getApplicationInfo(), app.getClassLoader(), "10.0");
        assertFalse(scope.readyGroups.containsKey("filter.banners"));
        assertFalse(scope.readyGroups.containsKey("media.sensitive"));
        assertTrue(scope.readyGroups.containsKey("filter.promoted"));
    }

    @Test
    public void promotedPostsAreRemovedFromTheReturnedTimeline() throws Throwable {
        Method timeline = Host.class.getMethod("timeline");
        // Each Wrapper is judged by its post field through isAd. Items that are not Wrappers, such
        // as "header", are kept.
        module.hook(timeline).intercept(new CapturingHooker(prefs, Wrapper.class, Wrapper.class.getField("post"), filterConfig(), 0));
        Host host = new Host();
        Wrapper kept = new Wrapper(post);
        host.timeline.addAll(Arrays.asList(new Wrapper(ad), kept, "header"));

        List filtered = (List) XposedModule.invoke(timeline, host);
        // The ad's wrapper is removed and the order of the rest is kept.
        assertEquals(Arrays.asList(kept, "header"), filtered);

        prefs.edit().putBoolean("promoted_content", false).commit();
        // When switched off, the original list object itself is returned, not a copy.
        assertSame(host.timeline, XposedModule.invoke(timeline, host));
    }

    @Test
    public void dispatcherFilterKindsRevealMediaAndRebuildTheItemArgument() throws Throwable {
        Method load = Host.class.getMethod("load");
        // With a boolean field, the dispatcher sets that field to true on the instance before the
        // call.
        module.hook(load).intercept(new HookDispatcher(prefs, 0, Host.class.getField("revealed")));
        Host host = new Host();
        XposedModule.invoke(load, host);
        assertTrue(host.revealed);

        Method render = Host.class.getMethod("render", Object.class, Object.class, Object.class, Object.class, Object.class);
        // Page.of rebuilds the filtered list into the form the item argument expects.
        CollectionHookConfig config = new CollectionHookConfig(null, Page.class, Page.class.getMethod("of", List.class),
                CollectionHookConfigTest.class.getMethod("isAd", CollectionHookConfigTest.Post.class),
                null, null, null, null, null, null, null);
        module.hook(render).intercept(new HookDispatcher(prefs, 1, config));
        // Static method, so the instance is null. The items are argument 1, and render returns
        // them, which shows the replacement Page.
        Object result = XposedModule.invoke(render, null, 1, Arrays.asList(ad, post), 3, 4, 5);
        assertEquals(Arrays.asList(post), ((Page) result).items);
        // Nothing to remove: X's own argument goes through.
        List clean = Arrays.asList(post);
        // When nothing is removed, the host's own list is passed through unchanged.
        assertSame(clean, XposedModule.invoke(render, null, 1, clean, 3, 4, 5));
    }

    @Test
    public void highQualityPicksTheBestPlayableVariant() throws Throwable {
        Method pick = Host.class.getMethod("pick", List.class);
        module.hook(pick).intercept(new HighQualityHooker(prefs, Variant.class,
                Variant.class.getField("bitrate"), Variant.class.getField("url"), 0));
        Variant best = new Variant(2_000_000, "https://video/hi.mp4");
        // The 9,000,000 variant has no URL and is skipped. Of the playable ones, 2,000,000 beats
        // 800,000.
        List variants = Arrays.asList(new Variant(800_000, "https://video/lo.mp4"), best, new Variant(9_000_000, null));
        assertSame(best, XposedModule.invoke(pick, new Host(), variants));

        // force_high_quality was unset for the first call, so it is on by default.
        prefs.edit().putBoolean("force_high_quality", false).commit();
        assertEquals("x's own choice", XposedModule.invoke(pick, new Host(), variants));
    }
}
