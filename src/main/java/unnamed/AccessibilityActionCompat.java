package unnamed;

import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

/**
 * The scroll actions a scrolling view offers; action holds the framework action.
 */
public final class AccessibilityActionCompat {
    /** Scroll forward. */
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_FORWARD);
    /** Scroll backward. */
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_BACKWARD);
    /** Scroll up. */
    public static final AccessibilityActionCompat ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_UP);
    /** Scroll down. */
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_DOWN);

    /**
     * Holds the framework AccessibilityAction. Callers read it as Object and cast it back.
     */
    public final Object action;

    /**
     * Private, so the four constants are the only instances.
     */
    private AccessibilityActionCompat(AccessibilityAction action) {
        this.action = action;
    }
}
