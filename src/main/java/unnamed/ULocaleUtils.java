/*
 * Static helpers over android.icu ULocale that cast an Object to ULocale to read its script or add
 * likely subtags, and convert a Locale.
 */
package unnamed;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class ULocaleUtils {
    public static String getScript(Object uLocale) {
        return ((ULocale) uLocale).getScript();
    }

    public static ULocale addLikelySubtags(Object uLocale) {
        return ULocale.addLikelySubtags((ULocale) uLocale);
    }

    public static ULocale forLocale(Locale locale) {
        return ULocale.forLocale(locale);
    }
}
