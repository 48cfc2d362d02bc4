package unnamed;

import android.view.WindowInsets;

/**
 * Answers inset queries from the platform insets it holds.
 */
public abstract class InsetsHolder extends InsetsImpl {
    public final WindowInsetsCompat host;
    public final WindowInsets windowInsets;
    private InsetsCompat systemInsets;

    public InsetsHolder(WindowInsetsCompat host, WindowInsets windowInsets) {
        this.host = host;
        this.windowInsets = windowInsets;
    }

    @Override
    public final InsetsCompat systemInsets() {
        // Computed on first call and cached; later calls return the same object for these insets.
        if (this.systemInsets == null) {
            this.systemInsets = InsetsCompat.of(this.windowInsets.getSystemWindowInsetLeft(),
                    this.windowInsets.getSystemWindowInsetTop(), this.windowInsets.getSystemWindowInsetRight(),
                    this.windowInsets.getSystemWindowInsetBottom());
        }
        return this.systemInsets;
    }
}
