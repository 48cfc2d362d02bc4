/*
 * Wraps an Android LocaleList in a LocaleListWrapper and builds one from a comma-separated tag
 * string. equals compares the wrappers, while hashCode and toString read the inner LocaleList.
 * EMPTY is built once, in the static initialiser, from a locale list created with no arguments,
 * and it is returned for null or empty input.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY;
    public final LocaleListWrapper impl;

    static {
        LocaleList list = LocaleApi.createLocaleList();
        EMPTY = new LocaleListCompat(new LocaleListWrapper(list));
    }

    public LocaleListCompat(LocaleListWrapper impl) {
        this.impl = impl;
    }

    public static LocaleListCompat forLanguageTags(String languageTags) {
        if (languageTags == null || languageTags.isEmpty()) {
            return EMPTY;
        }
        // The -1 limit keeps trailing empty pieces, so "en," yields two tags, and the empty second
        // tag is still passed to LocaleUtils.parseLocale.
        String[] tags = languageTags.split(",", -1);
        int size = tags.length;
        Locale[] locales = new Locale[size];
        for (int i = 0; i < size; i++) {
            locales[i] = LocaleUtils.parseLocale(tags[i]);
        }
        LocaleList list = LocaleApi.createLocaleList(locales);
        return new LocaleListCompat(new LocaleListWrapper(list));
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof LocaleListCompat) {
            LocaleListWrapper wrapper = ((LocaleListCompat) other).impl;
            if (this.impl.equals(wrapper)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return impl.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return impl.localeList.toString();
    }
}
