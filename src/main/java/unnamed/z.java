package unnamed;

import android.view.accessibility.AccessibilityEvent;

/**
 * Sets the maximum scroll offsets on an accessibility event.
 */
public final class z {
    private z() {
    }

    public static void c(AccessibilityEvent event, int maxScrollX) {
        event.setMaxScrollX(maxScrollX);
    }

    public static void d(AccessibilityEvent event, int maxScrollY) {
        event.setMaxScrollY(maxScrollY);
    }
}
