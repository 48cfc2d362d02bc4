package unnamed;

import android.graphics.Color;

/**
 * A colour in the CAM16 appearance model: hue (degrees), chroma and tone (lightness J), with its
 * CAM16-UCS coordinates labC (J*), labA (a*) and labB (b*) for measuring colour distance.
 */
public final class HctColor {
    public final float hue;
    public final float chroma;
    public final float tone;
    public final float labC;
    public final float labA;
    public final float labB;

    private HctColor(float hue, float chroma, float tone) {
        this.hue = hue;
        this.chroma = chroma;
        this.tone = tone;
        float m = chroma * ViewingConditions.DEFAULT_CONDITIONS.flRoot;
        // M is chroma times the viewing conditions' luminance-adaptation root. M* = ln(1 +
        // 0.0228·M) / 0.0228 compresses large colourfulness for distance.
        float mStar = (float) (Math.log(1.0 + 0.0228 * m) / 0.0228);
        double hueRadians = Math.toRadians(hue);
        // J* = 1.7·J / (1 + 0.007·J). Example: J 100 gives 100, J 50 gives 85 / 1.35 ≈ 62.96.
        this.labC = (1f + 100f * 0.007f) * tone / (1f + 0.007f * tone);
        // Polar (M*, hue) becomes Cartesian (a*, b*), so colour distance is Euclidean.
        this.labA = mStar * (float) Math.cos(hueRadians);
        this.labB = mStar * (float) Math.sin(hueRadians);
    }

    public static HctColor fromToneChromaHue(float tone, float chroma, float hue) {
        // Arguments are reordered into the constructor's (hue, chroma, tone) order.
        return new HctColor(hue, chroma, tone);
    }

    public static HctColor fromInt(int argb) {
        ViewingConditions vc = ViewingConditions.DEFAULT_CONDITIONS;
        float red = ColorUtils.linearized(Color.red(argb));
        float green = ColorUtils.linearized(Color.green(argb));
        float blue = ColorUtils.linearized(Color.blue(argb));
        float[][] toXyz = ColorUtils.srgbToXyz;
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            xyz[i] = red * toXyz[i][0] + green * toXyz[i][1] + blue * toXyz[i][2];
        }
        float[][] toCam = ViewingConditions.XYZ_TO_CAM16RGB;
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            // Adapts each channel by the viewing conditions' rgbD factor before compression.
            float d = vc.rgbD[i] * (xyz[0] * toCam[i][0] + xyz[1] * toCam[i][1] + xyz[2] * toCam[i][2]);
            float factor = (float) Math.pow(vc.fl * Math.abs(d) / 100.0, 0.42);
            // The sign is taken apart from the magnitude, so negative channel responses stay
            // negative after the power.
            rgbA[i] = Math.signum(d) * 400f * factor / (factor + 27.13f);
        }
        float a = (11f * rgbA[0] - 12f * rgbA[1] + rgbA[2]) / 11f;
        float b = (rgbA[0] + rgbA[1] - 2f * rgbA[2]) / 9f;
        float u = (20f * rgbA[0] + 20f * rgbA[1] + 21f * rgbA[2]) / 20f;
        float p2 = (40f * rgbA[0] + 20f * rgbA[1] + rgbA[2]) / 20f;
        float hue = (float) Math.toDegrees(Math.atan2(b, a));
        // atan2 gives degrees in (-180, 180]. Negatives wrap into [0, 360), e.g. -30 becomes 330.
        hue = hue < 0 ? hue + 360f : hue >= 360f ? hue - 360f : hue;
        float j = 100f * (float) Math.pow(p2 * vc.nbb / vc.aw, vc.c * vc.z);
        float huePrime = hue < 20.14f ? hue + 360f : hue;
        float eHue = 0.25f * (float) (Math.cos(Math.toRadians(huePrime) + 2.0) + 3.8);
        float p1 = 50000f / 13f * eHue * vc.nc * vc.ncb;
        float t = p1 * (float) Math.hypot(a, b) / (u + 0.305f);
        float alpha = (float) Math.pow(t, 0.9) * (float) Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73);
        // Chroma is alpha times the square root of J/100, which toArgb inverts.
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        return new HctColor(hue, chroma, j);
    }

    /** The sRGB colour this appearance has under the given viewing conditions. */
    public int toArgb(ViewingConditions vc) {
        // Zero chroma or tone gives alpha 0, avoiding a division by zero when tone is 0.
        float alpha = (this.chroma == 0 || this.tone == 0) ? 0f : this.chroma / (float) Math.sqrt(this.tone / 100.0);
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.0 / 0.9);
        double hueRadians = Math.toRadians(this.hue);
        float eHue = 0.25f * (float) (Math.cos(hueRadians + 2.0) + 3.8);
        float ac = vc.aw * (float) Math.pow(this.tone / 100.0, 1.0 / vc.c / vc.z);
        float p1 = eHue * (50000f / 13f) * vc.nc * vc.ncb;
        float p2 = ac / vc.nbb;
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        float gamma = 23f * (p2 + 0.305f) * t / (23f * p1 + 11f * t * hCos + 108f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float[] rgbA = {(460f * p2 + 451f * a + 288f * b) / 1403f,
                (460f * p2 - 891f * a - 261f * b) / 1403f,
                (460f * p2 - 220f * a - 6300f * b) / 1403f};
        float[] rgbF = new float[3];
        for (int i = 0; i < 3; i++) {
            // Clamped at 0 because a response of 400 or more makes the denominator non-positive.
            float base = Math.max(0f, 27.13f * Math.abs(rgbA[i]) / (400f - Math.abs(rgbA[i])));
            // Dividing by rgbD undoes the adaptation applied in fromInt.
            rgbF[i] = Math.signum(rgbA[i]) * (100f / vc.fl) * (float) Math.pow(base, 1.0 / 0.42) / vc.rgbD[i];
        }
        float[][] m = ViewingConditions.CAM16RGB_TO_XYZ;
        return ColorUtils.argbFromXyz(
                rgbF[0] * m[0][0] + rgbF[1] * m[0][1] + rgbF[2] * m[0][2],
                rgbF[0] * m[1][0] + rgbF[1] * m[1][1] + rgbF[2] * m[1][2],
                rgbF[0] * m[2][0] + rgbF[1] * m[2][1] + rgbF[2] * m[2][2]);
    }
}
