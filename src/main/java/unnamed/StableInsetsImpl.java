/*
 * Insets implementation over a platform WindowInsets. It wraps consumed copies back into
 * WindowInsetsCompat with a null view, and caches the stable insets the first time they are
 * requested.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class StableInsetsImpl extends InsetsHolder {
    public InsetsCompat stableInsets = null;

    public StableInsetsImpl(WindowInsetsCompat windowInsetsCompat, WindowInsets insets) {
        super(windowInsetsCompat, insets);
    }

    @Override
    public WindowInsetsCompat consumeStableInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets.consumeStableInsets(), null);
    }

    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final InsetsCompat getStableInsets() {
        // The cached value is returned as is; nothing in this class clears it.
        InsetsCompat stableInsets = this.stableInsets;

        if (stableInsets != null) {
            return stableInsets;
        }

        final WindowInsets mPlatformInsets = windowInsets;
        // Built from the platform's four stable inset values, in left, top, right, bottom order.
        stableInsets = InsetsCompat.of(
                mPlatformInsets.getStableInsetLeft(),
                mPlatformInsets.getStableInsetTop(),
                mPlatformInsets.getStableInsetRight(),
                mPlatformInsets.getStableInsetBottom()
        );

        this.stableInsets = stableInsets;
        return stableInsets;
    }

    @Override
    public boolean isConsumed() {
        // Consumed state is read from the wrapped platform insets, not from this wrapper.
        return this.windowInsets.isConsumed();
    }
}
