/*
 * Bridges the platform OnApplyWindowInsetsListener to a WindowInsetsListener that works with
 * WindowInsetsCompat. Incoming insets are wrapped for the view, and the listener's result is
 * unwrapped back to platform insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListenerAdapter implements View.OnApplyWindowInsetsListener {
    public final WindowInsetsListener listener;

    public WindowInsetsListenerAdapter(View view, WindowInsetsListener listener) {
        this.listener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        WindowInsetsCompat compat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
        WindowInsetsCompat result = this.listener.onApplyWindowInsets(view, compat);
        // The listener must return a non-null WindowInsetsCompat, because its unwrapped insets are
        // what the framework receives.
        return result.unwrap();
    }
}
