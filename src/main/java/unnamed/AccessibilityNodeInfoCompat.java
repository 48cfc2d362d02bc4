package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps the framework accessibility node that a delegate fills in.
 */
public final class AccessibilityNodeInfoCompat {
    public final AccessibilityNodeInfo info;

    /**
     * Holds the node it is given, so changes to this wrapper go to the same framework node.
     */
    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
