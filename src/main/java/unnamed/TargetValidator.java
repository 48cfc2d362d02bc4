package unnamed;

import android.view.View;

/** Tells whether a pending render's target can still show a result. */
public final class TargetValidator {
    /** A view must still be attached to a window; any other rendered value is accepted. */
    public boolean isValid(Object target) {
        // Non-view targets, null included, are always valid.
        return !(target instanceof View) || ((View) target).isAttachedToWindow();
    }
}
