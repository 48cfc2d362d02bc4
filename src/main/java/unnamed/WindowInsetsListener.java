package unnamed;

import android.view.View;

/**
 * Receives the window insets dispatched to a view and returns the ones left for its children.
 */
public interface WindowInsetsListener {
    /**
     * Must not return null, because the adapter unwraps the result without a check.
     */
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
