package unnamed;

import android.graphics.Typeface;

/**
 * Told the outcome of a font request.
 */
public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);

    /**
     * Called instead of onTypefaceLoaded when the request fails.
     */
    void onTypefaceFailed(int reason);
}
