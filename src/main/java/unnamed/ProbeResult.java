package unnamed;

import android.graphics.Typeface;

/**
 * Outcome of a font request: resultCode 0 with the loaded typeface, or a failure code.
 */
public final class ProbeResult {
    public final int resultCode;
    public final Typeface typeface;

    public ProbeResult(int resultCode) {
        this.resultCode = resultCode;
        // The typeface is always null for a failure.
        this.typeface = null;
    }

    public ProbeResult(Typeface typeface) {
        // Code 0 means success, so failures built with the other constructor need a nonzero code.
        this.resultCode = 0;
        this.typeface = typeface;
    }
}
