package unnamed;

import android.graphics.Color;

/**
 * ARGB colour arithmetic.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The colour with its alpha replaced by alpha (0-255). */
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** foreground drawn over background (source-over). */
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int alpha = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);
        return Color.argb(alpha,
                composite(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha),
                composite(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha),
                composite(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha));
    }

    private static int composite(int fg, int fgAlpha, int bg, int bgAlpha, int alpha) {
        return alpha == 0 ? 0 : ((0xFF * fg * fgAlpha) + (bg * bgAlpha * (0xFF - fgAlpha))) / (alpha * 0xFF);
    }
}
