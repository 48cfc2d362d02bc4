package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A titled group of settings on the settings screen. */
public final class SettingSection {
    public final String key;
    public final int titleRes;
    public final List<SettingItem> items;

    public SettingSection(String key, int titleRes, SettingItem[] items) {
        this.key = key;
        this.titleRes = titleRes;
        // The list is a read-only view over the passed array, not a copy, so later writes to that
        // array still show through.
        this.items = Collections.unmodifiableList(Arrays.asList(items));
    }
}
