/*
 * Parses language tags and compares locales; pseudoLocales holds the two locales that
 * isEquivalentLocale refuses to match loosely.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleUtils {
    public static final Locale[] pseudoLocales = {
            new Locale("en", "XA"),
            new Locale("ar", "XB")
    };

    public static Locale parseLocale(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    /**
     * Returns whether two locales are equivalent: equal locales, or the same language
     * with a matching script (without a script, an absent or matching country).
     * Pseudo-locales only match themselves.
     */
    public static boolean isEquivalentLocale(
            Locale requested,
            Locale applied
    ) {
        if (requested.equals(applied)) {
            return true;
        }
        if (
                !requested.getLanguage().equals(
                        applied.getLanguage()
                )
        ) {
            return false;
        }

        // Reached only with equal languages but unequal locales, so en-XA against en-US returns
        // false here, while en-XA against itself has already returned true.
        for (Locale pseudoLocale : pseudoLocales) {
            if (pseudoLocale.equals(requested)) {
                return false;
            }
        }
        for (Locale pseudoLocale : pseudoLocales) {
            if (pseudoLocale.equals(applied)) {
                return false;
            }
        }

        // The script comes from the locale after ULocaleUtils adds likely subtags; only when that
        // is empty does the country decide, and a requested locale with no country then matches
        // any applied locale of the same language.
        var requestedScript = ULocaleUtils.getScript(ULocaleUtils.addLikelySubtags(ULocaleUtils.forLocale(requested)));
        if (requestedScript.isEmpty()) {
            var requestedCountry = requested.getCountry();
            return requestedCountry.isEmpty()
                    || requestedCountry.equals(
                            applied.getCountry()
                    );
        }
        var appliedScript = ULocaleUtils.getScript(ULocaleUtils.addLikelySubtags(ULocaleUtils.forLocale(applied)));
        return requestedScript.equals(appliedScript);
    }
}
