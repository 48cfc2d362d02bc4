package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility delegate base whose default behaviour is the framework delegate's, held in originalDelegate.
 */
public class AccessibilityDelegateCompat {
    /**
     * The default behaviour comes from a plain framework delegate, created per instance.
     */
    public final View.AccessibilityDelegate originalDelegate = new View.AccessibilityDelegate();

    /** Fills in an accessibility event for the host view. */
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.originalDelegate.onInitializeAccessibilityEvent(host, event);
    }

    /**
     * Unwraps the compat node, so info must not be null.
     */
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        this.originalDelegate.onInitializeAccessibilityNodeInfo(host, info.info);
    }

    /**
     * Returns whether the framework delegate handled the action.
     */
    public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        return this.originalDelegate.performAccessibilityAction(host, action, arguments);
    }
}
