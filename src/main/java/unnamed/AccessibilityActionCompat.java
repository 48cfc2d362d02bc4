package unnamed;

import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

/**
 * The scroll actions a scrolling view offers; a holds the framework action.
 */
public final class AccessibilityActionCompat {
    /** Scroll forward. */
    public static final AccessibilityActionCompat d = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_FORWARD);
    /** Scroll backward. */
    public static final AccessibilityActionCompat e = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_BACKWARD);
    /** Scroll up. */
    public static final AccessibilityActionCompat f = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_UP);
    /** Scroll down. */
    public static final AccessibilityActionCompat g = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_DOWN);

    public final Object a;

    private AccessibilityActionCompat(AccessibilityAction action) {
        this.a = action;
    }
}
