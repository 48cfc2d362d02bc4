package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Blocks X's automatic timeline refresh (block_auto_refresh). TimelineScopeHooker publishes the
 * refreshing timeline's snapshot in threadScope while the refresh call runs. Like
 * HookConfig.applyFeatureFlags, it applies only to builds with a blockable refresh. X's timeline
 * classes are hidden names this source does not hold, so the group is reported as not installed.
 */
public final class TimelineRefreshHook {
    /**
     * Per thread, so a refresh running on one thread never sees another thread's snapshot.
     */
    public static final ThreadLocal threadScope = new ThreadLocal();
    public static final AtomicLong skipCount = new AtomicLong();

    private TimelineRefreshHook() {
    }

    public static void installAutoRefreshBlock(HookConfig config, ClassLoader loader, SharedPreferences prefs, String version) {
        // Either probe qualifies the build, and the preference must also be on; otherwise nothing
        // is reported.
        if ((BuildProbe.isSupported(loader) || ComposeHookHelper.matches(loader))
                && PrefReader.isEnabled(prefs, "block_auto_refresh")) {
            // Reports the group as not installed for this version; no hook is placed.
            FilterHelper.notNamed(config, "timeline.auto-refresh", version);
        }
    }
}
