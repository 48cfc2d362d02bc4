package unnamed;

import android.app.LocaleManager;

import com.tianqianguai.xtq.ui.SettingsActivity;

/**
 * The settings app's chosen language: on API 33 and up the platform's LocaleManager keeps it,
 * below that requestedLocales (applied to each new SettingsActivity).
 */
public final class AppLocaleDelegate {
    public static final DelegateRegistry registry = new DelegateRegistry();
    public static volatile LocaleListCompat requestedLocales;

    private AppLocaleDelegate() {
    }

    public static Object localeManager() {
        // Without a live SettingsActivity there is no Context to fetch LocaleManager from, so the
        // result is null.
        SettingsActivity activity = SettingsActivity.activeInstance;
        return activity == null ? null : activity.getSystemService(LocaleManager.class);
    }
}
