package unnamed;

import android.content.SharedPreferences;

/**
 * Hides the Spaces bar on X's home timeline (hide_spaces_bar) on the Compose-era builds that
 * HookConfig.applyFeatureFlags expects it on. X's home classes are hidden names this build cannot
 * resolve, so the group is reported as not installed.
 */
public final class HomeSpacesBarHook {
    private HomeSpacesBarHook() {
    }

    public static void applyHook(HookConfig config, ClassLoader loader, SharedPreferences prefs, String version) {
        // The preference is only read when at least one probe recognises the build.
        boolean applicable = ComposeHookHelper.matches(loader) || LegacyUiProbe.matches(loader)
                || LoaderFlagA.matches(loader) || ComposeVersionProbe.matches(loader)
                || ComposeEarlyProbe.matches(loader) || ComposeMidProbe.matches(loader)
                || ComposeLateProbe.matches(loader) || ComposeNewestProbe.matches(loader);
        if (applicable && PrefReader.isEnabled(prefs, "hide_spaces_bar")) {
            // Without a matching build or with the preference off, nothing is hooked or reported.
            FilterHelper.notNamed(config, "home.spaces-bar", version);
        }
    }
}
