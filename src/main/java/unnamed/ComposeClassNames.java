package unnamed;

import android.content.SharedPreferences;

/**
 * Stops X's video player from advancing to the next video (stop_video_auto_advance) through
 * HookDispatcher kind 4 and FieldValueMapper.interceptAutoAdvance, which read the preference on
 * each call. X's player classes are hidden names this source does not hold, so the group is
 * reported as not installed.
 */
public final class ComposeClassNames {
    private ComposeClassNames() {
    }

    public static void installVideoAutoAdvance(HookConfig config, ClassLoader loader, SharedPreferences prefs, String version) {
        // Only reports the group under this id and version as not installed; loader and prefs are
        // not read.
        FilterHelper.notNamed(config, "video.auto-advance", version);
    }
}
