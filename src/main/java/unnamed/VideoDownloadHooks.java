package unnamed;

import android.content.SharedPreferences;

/**
 * Installs the download-menu takeover ("media.download.menu") once X's video dispatcher is hooked,
 * on builds with a separate share menu (BuildProbe.isSupported, as HookConfig expects).
 * Its menu classes are hidden names that this source does not hold, so the group is reported as
 * not installed.
 */
public final class VideoDownloadHooks {
    private VideoDownloadHooks() {
    }

    public static void install(HookConfig config, ClassLoader loader, SharedPreferences prefs, String version) {
        // Both the build check and the video_download_takeover setting must hold; otherwise the
        // group is not reported at all.
        if (BuildProbe.isSupported(loader) && PrefReader.isEnabled(prefs, "video_download_takeover")) {
            FilterHelper.notNamed(config, "media.download.menu", version);
        }
    }
}
