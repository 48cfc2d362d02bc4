package unnamed;

import android.graphics.Typeface;

/** Receives the outcome of a background emoji font load: the typeface, or the failure. */
public abstract class InitCallback {
    /**
     * Called on the loading executor's thread, which need not be the main thread.
     */
    public abstract void onLoaded(Typeface typeface);

    public abstract void onFailure(Throwable error);
}
