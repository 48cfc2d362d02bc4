package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Wraps platform window insets; impl answers the inset queries.
 */
public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    private WindowInsetsCompat(WindowInsets insets) {
        // impl is created once per wrapper and keeps the insets it wraps.
        this.impl = new StableInsetsImpl(this, insets) {
        };
    }

    /** Wraps insets; the view they were dispatched to is not needed here. */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        // The view is ignored; the same insets always wrap the same way.
        return new WindowInsetsCompat(insets);
    }

    /** The root window insets of an attached view, or null. */
    public static WindowInsetsCompat getRootInsets(View view) {
        // Null while the view is not attached to a window.
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : toWindowInsetsCompat(insets, view);
    }

    public WindowInsets unwrap() {
        // The cast requires impl to be an InsetsHolder; any other impl type throws
        // ClassCastException.
        return ((InsetsHolder) this.impl).windowInsets;
    }
}
