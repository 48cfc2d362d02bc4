package unnamed;

/**
 * CAM16 viewing conditions: the values the colour appearance model derives from a white point,
 * adapting luminance, background lightness and surround. DEFAULT_CONDITIONS is the sRGB D65 white
 * at mid-grey background and average surround.
 */
public final class ViewingConditions {
    static final float[][] XYZ_TO_CAM16RGB = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};
    /**
     * The inverse of XYZ_TO_CAM16RGB; the product of the two matrices is the identity.
     */
    static final float[][] CAM16RGB_TO_XYZ = {
            {1.86206786f, -1.01125463f, 0.14918677f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.01584150f, -0.03412294f, 1.04996444f}};

    public static final ViewingConditions DEFAULT_CONDITIONS = new ViewingConditions(
            AppHelpers.whitePointD65, (float) (200.0 / Math.PI * yFromLStar(50f) / 100f), 50f, 2f);

    final float aw;
    final float nbb;
    final float ncb;
    final float c;
    final float nc;
    final float n;
    final float[] rgbD;
    final float fl;
    final float flRoot;
    final float z;

    private ViewingConditions(float[] whitePoint, float adaptingLuminance, float backgroundLStar, float surround) {
        float[][] m = XYZ_TO_CAM16RGB;
        float rW = whitePoint[0] * m[0][0] + whitePoint[1] * m[0][1] + whitePoint[2] * m[0][2];
        float gW = whitePoint[0] * m[1][0] + whitePoint[1] * m[1][1] + whitePoint[2] * m[1][2];
        float bW = whitePoint[0] * m[2][0] + whitePoint[1] * m[2][1] + whitePoint[2] * m[2][2];
        // Surround 0 to 2 maps f to 0.8 to 1.0. Example: surround 2 gives f = 1.0 and c = 0.59 +
        // 0.1 × 0.1 × 10 = 0.69.
        float f = 0.8f + surround / 10f;
        // Linear interpolation between 0.525 at f 0.8, 0.59 at 0.9 and 0.69 at 1.0.
        this.c = f >= 0.9f ? 0.59f + (0.69f - 0.59f) * (f - 0.9f) * 10f : 0.525f + (0.59f - 0.525f) * (f - 0.8f) * 10f;
        float d = f * (1f - (1f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42f) / 92f));
        // The degree of adaptation is clamped to 0..1, so rgbD runs from 1 (none) to 100/channel
        // (full).
        d = Math.max(0f, Math.min(1f, d));
        this.nc = f;
        // At d = 1 each channel of the white is scaled to exactly 100.
        this.rgbD = new float[]{d * (100f / rW) + 1f - d, d * (100f / gW) + 1f - d, d * (100f / bW) + 1f - d};
        float k = 1f / (5f * adaptingLuminance + 1f);
        float k4 = k * k * k * k;
        float k4F = 1f - k4;
        this.fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        this.flRoot = (float) Math.pow(this.fl, 0.25);
        // Background luminance relative to the white. With a white Y of 100 and background L* 50,
        // n ≈ 0.184.
        this.n = yFromLStar(backgroundLStar) / whitePoint[1];
        this.z = 1.48f + (float) Math.sqrt(this.n);
        this.nbb = 0.725f / (float) Math.pow(this.n, 0.2);
        this.ncb = this.nbb;
        float[] adapted = {rW, gW, bW};
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            // Compressive response per channel; rgbA approaches 400 as the input grows.
            float factor = (float) Math.pow(this.fl * this.rgbD[i] * adapted[i] / 100.0, 0.42);
            rgbA[i] = 400f * factor / (factor + 27.13f);
        }
        // The achromatic response of the white itself, the reference for lightness.
        this.aw = (2f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * this.nbb;
    }

    /** The relative luminance Y (0-100) of a CIE L* lightness. */
    static float yFromLStar(float lStar) {
        // Above L* 8 the cube formula applies, below it the linear one; 903.2963 is CIE κ =
        // 24389/27. Example: L* 50 gives Y ≈ 18.42.
        float ke = 8f;
        if (lStar > ke) {
            return (float) Math.pow((lStar + 16.0) / 116.0, 3.0) * 100f;
        }
        return lStar / 903.2963f * 100f;
    }
}
