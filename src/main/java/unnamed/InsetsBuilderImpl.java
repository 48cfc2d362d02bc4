/*
 * Wraps a platform WindowInsets.Builder, seeded from the given insets when they unwrap to a
 * non-null WindowInsets and empty otherwise. The setters forward compat insets to it, and
 * createConfig builds the result as a WindowInsetsCompat.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class InsetsBuilderImpl extends ConfigHolder {
    public final WindowInsets.Builder insetsBuilder;

    public InsetsBuilderImpl(WindowInsetsCompat windowInsetsCompat) {
        super(windowInsetsCompat);
        WindowInsets windowInsets = windowInsetsCompat.unwrap();
        if (windowInsets != null) {
            this.insetsBuilder = new WindowInsets.Builder(windowInsets);
        } else {
            this.insetsBuilder = new WindowInsets.Builder();
        }
    }

    @Override // unnamed.ConfigHolder
    public WindowInsetsCompat createConfig() {
        // reset runs before the builder is built, and setOverrides(null) is applied to the new
        // object's impl before it is returned.
        reset();
        WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(this.insetsBuilder.build(), null);
        windowInsetsCompat.impl.setOverrides(null);
        return windowInsetsCompat;
    }

    public void setStableInsets(InsetsCompat insetsCompat) {
        this.insetsBuilder.setStableInsets(insetsCompat.toInsets());
    }

    public void setSystemWindowInsets(InsetsCompat insetsCompat) {
        this.insetsBuilder.setSystemWindowInsets(insetsCompat.toInsets());
    }

    public InsetsBuilderImpl() {
        this.insetsBuilder = new WindowInsets.Builder();
    }
}
