package unnamed;

import com.tianqianguai.xtq.R;

/**
 * Theme attributes the compat widgets check: APPCOMPAT_ATTRS holds windowActionBar, which only a
 * compat theme defines.
 */
public final class ThemeAttrs {
    public static final int[] APPCOMPAT_ATTRS = {R.attr.windowActionBar};

    private ThemeAttrs() {
    }
}
