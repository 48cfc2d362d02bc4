package unnamed;

import android.os.Build;

/** Platform level checks. */
public final class SdkCheck {
    private SdkCheck() {
    }

    /** Android 13 (API 33), which has per-app languages and the notification permission. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }

    public static boolean supportsAppLocales() {
        // Per-app languages came with Android 13, so this is the same check.
        return isAtLeastT();
    }
}
