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
        // Example: 0xFF336699 with alpha 0x80 gives 0x80336699.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** foreground drawn over background (source-over). */
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // Example: alpha 128 over an opaque background gives 255; alpha 128 over alpha 0 gives
        // 128.
        int alpha = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);
        return Color.argb(alpha,
                composite(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha),
                composite(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha),
                composite(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha));
    }

    /** Rows turning linear sRGB (0-100) into CIE XYZ. */
    public static final float[][] srgbToXyz = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    /** An sRGB channel (0-255) as linear light (0-100). */
    public static float linearized(int channel) {
        float normalized = channel / 255f;
        // Example: 255 gives 100 and 0 gives 0; values up to 0.04045 use the linear segment.
        return (normalized <= 0.04045f ? normalized / 12.92f : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f)) * 100f;
    }

    /** The opaque sRGB colour of CIE XYZ (Y 0-100), clamped to the sRGB gamut. */
    public static int argbFromXyz(float x, float y, float z) {
        // Example: white's XYZ (95.047, 100, 108.883) gives about 255 on each channel.
        return Color.rgb(delinearized((3.2406f * x - 1.5372f * y - 0.4986f * z) / 100f),
                delinearized((-0.9689f * x + 1.8758f * y + 0.0415f * z) / 100f),
                delinearized((0.0557f * x - 0.2040f * y + 1.0570f * z) / 100f));
    }

    private static int delinearized(float linear) {
        float value = linear > 0.0031308f ? 1.055f * (float) Math.pow(linear, 1 / 2.4f) - 0.055f : 12.92f * linear;
        // Out-of-gamut channels are clipped here, so each channel stays within 0-255.
        return Math.max(0, Math.min(255, Math.round(value * 255f)));
    }

    private static int composite(int fg, int fgAlpha, int bg, int bgAlpha, int alpha) {
        // A zero result alpha returns 0 instead of dividing by zero; integer division truncates
        // each channel.
        return alpha == 0 ? 0 : ((0xFF * fg * fgAlpha) + (bg * bgAlpha * (0xFF - fgAlpha))) / (alpha * 0xFF);
    }
}
