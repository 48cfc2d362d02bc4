package unnamed;

import android.view.accessibility.AccessibilityEvent;

/**
 * Sets the maximum scroll offsets on an accessibility event.
 */
public final class AccessibilityEventCompat {
    /**
     * Static helpers only.
     */
    private AccessibilityEventCompat() {
    }

    /**
     * Passes the value straight to the framework event.
     */
    public static void setMaxScrollX(AccessibilityEvent event, int maxScrollX) {
        event.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityEvent event, int maxScrollY) {
        event.setMaxScrollY(maxScrollY);
    }
}
