package unnamed;

import android.app.LocaleManager;
import android.os.LocaleList;

import java.util.Locale;

/** Platform locale calls: building LocaleLists and reading the app's own languages (API 33). */
public final class LocaleApi {
    private LocaleApi() {
    }

    public static LocaleList createLocaleList(Locale... locales) {
        // The platform rejects a null or repeated locale with an exception.
        return new LocaleList(locales);
    }

    public static LocaleList getApplicationLocales(Object localeManager) {
        // Works only from API 33 and only when a LocaleManager is passed.
        return ((LocaleManager) localeManager).getApplicationLocales();
    }
}
