/*
 * Inflates a ColorStateList from a selector XML tree. Each item element yields one color and one
 * state spec, and their order in the file decides which entry matches first. createFromXml moves
 * the parser to the first start tag and hands off to createFromXmlInner. The inner method reads
 * each item's attributes, resolves the color, which may come from a nested color-list resource,
 * and applies an alpha multiplier. It can also apply an L* target, which re-solves the color's
 * tone and chroma through HctColor. Colors and specs build up in two parallel growable arrays,
 * trimmed to size at the end.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.tianqianguai.xtq.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListInflater {
    /**
     * One TypedValue per thread, reused by every resource lookup on that thread instead of
     * allocating one per item.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<TypedValue>();

    /**
     * Throws when the document ends before any start tag. Otherwise the parser is left on the root
     * tag, which createFromXmlInner requires.
     */
    public static ColorStateList createFromXml(final Resources resources, final XmlResourceParser xmlResourceParser, final Resources.Theme theme) throws IOException, XmlPullParserException {
        final AttributeSet set = Xml.asAttributeSet(xmlResourceParser);
        int next;
        // Skips events until a start tag (2) or end of document (1).
        do {
            next = xmlResourceParser.next();
        } while (next != 2 && next != 1);
        if (next == 2) {
            return createFromXmlInner(resources, xmlResourceParser, set, theme);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * Expects the parser on a "selector" start tag. Parsing ends at end of document or at the end
     * tag that closes the selector.
     */
    public static ColorStateList createFromXmlInner(final Resources resources, final XmlPullParser xmlPullParser, final AttributeSet set, final Resources.Theme theme) throws IOException, XmlPullParserException {
        final String name = xmlPullParser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        final int initialCapacity = 20;
        // Only item tags exactly one level below the selector count. Deeper elements are skipped.
        final int innerDepth = xmlPullParser.getDepth() + 1;
        // Parallel arrays: colors[i] pairs with stateSpecs[i]. Only the first count slots are
        // valid.
        Object[] stateSpecs = new int[initialCapacity][];
        int[] colors = new int[initialCapacity];
        int count = 0;
        while (true) {
            final int next = xmlPullParser.next();
            if (next == 1) {
                break;
            }
            final int depth = xmlPullParser.getDepth();
            // An end tag above item depth is the selector's own closing tag.
            if (depth < innerDepth && next == 3) {
                break;
            }
            if (next != 2 || depth > innerDepth || !xmlPullParser.getName().equals("item")) {
                continue;
            }
            final int[] attrs = StyleableIds.colorStateListItem;
            TypedArray typedArray;
            // With a theme, theme attribute references in the item can resolve. Without one, only
            // plain resource values resolve.
            if (theme == null) {
                typedArray = resources.obtainAttributes(set, attrs);
            }
            else {
                typedArray = theme.obtainStyledAttributes(set, attrs, 0, 0);
            }
            // Index 0 holds the color. A resource id of -1 means it was given as a literal.
            final int resourceId = typedArray.getResourceId(0, -1);
            int color;
            if (resourceId != -1) {
                final ThreadLocal<TypedValue> typedValueCache = ColorStateListInflater.typedValueCache;
                TypedValue value;
                // Lazily creates this thread's cached TypedValue on first use.
                if ((value = typedValueCache.get()) == null) {
                    value = new TypedValue();
                    typedValueCache.set(value);
                }
                resources.getValue(resourceId, value, true);
                // Types 28 to 31 are the TypedValue color-integer range, so the value is read as a
                // plain color.
                if (value.type >= 28 && value.type <= 31) {
                    color = typedArray.getColor(0, Color.MAGENTA);
                }
                else {
                    // Any other resource is inflated as a nested color state list, and its default
                    // color is used. On any failure it falls back to magenta as the default.
                    try {
                        color = createFromXml(resources, resources.getXml(resourceId), theme).getDefaultColor();
                    }
                    catch (Exception ex) {
                        color = typedArray.getColor(0, Color.MAGENTA);
                    }
                }
            }
            else {
                color = typedArray.getColor(0, Color.MAGENTA);
            }
            float alphaMod;
            // Index 1 takes precedence over index 3 for the alpha multiplier, and 1.0 leaves alpha
            // unchanged.
            if (typedArray.hasValue(1)) {
                alphaMod = typedArray.getFloat(1, 1.0f);
            }
            else if (typedArray.hasValue(3)) {
                alphaMod = typedArray.getFloat(3, 1.0f);
            }
            else {
                alphaMod = 1.0f;
            }
            float lStar;
            // Index 2 takes precedence over index 4. A value of -1 means no L* target.
            if (typedArray.hasValue(2)) {
                lStar = typedArray.getFloat(2, -1.0f);
            }
            else {
                lStar = typedArray.getFloat(4, -1.0f);
            }
            typedArray.recycle();
            final int attributeCount = set.getAttributeCount();
            // Sized for every attribute. Only entries that are not color, alpha or lStar fill it.
            final int[] stateSpec = new int[attributeCount];
            int specCount = 0;
            for (int i = 0; i < attributeCount; ++i) {
                final int attributeNameResource = set.getAttributeNameResource(i);
                if (attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha && attributeNameResource != R.attr.alpha && attributeNameResource != R.attr.lStar) {
                    // A true state is stored as its positive attribute id and a false one as the
                    // negated id. For example, state_enabled="false" becomes -id.
                    stateSpec[specCount] = (set.getAttributeBooleanValue(i, false) ? attributeNameResource : (-attributeNameResource));
                    ++specCount;
                }
            }
            // Drops the unused tail slots. An item with only a color gets an empty spec, which
            // matches any state.
            final int[] trimStateSet = StateSet.trimStateSet(stateSpec, specCount);
            // L* outside 0 to 100, including the -1 default, disables the tone search.
            final boolean hasLStar = lStar >= 0.0f && lStar <= 100.0f;
            if (alphaMod != 1.0f || hasLStar) {
                // Rounded scaled alpha. For example, 255 × 0.5 + 0.5 gives 128. The result is
                // clamped to 0 to 255 below.
                final int scaledAlpha = (int)(Color.alpha(color) * alphaMod + 0.5f);
                int alpha;
                if (scaledAlpha < 0) {
                    alpha = 0;
                }
                else if (scaledAlpha <= 255) {
                    alpha = scaledAlpha;
                }
                else {
                    alpha = 255;
                }
                // Breaking out of this block keeps the color just chosen, and the alpha is merged
                // afterwards.
                resolveColor: {
                    if (hasLStar) {
                        final HctColor original = HctColor.fromInt(color);
                        final float hue = original.hue;
                        float chroma = original.chroma;
                        final ViewingConditions viewingConditions = ViewingConditions.DEFAULT_CONDITIONS;
                        // Near-grey colors (chroma below 1), or an L* that rounds to 0 or 100,
                        // skip the search and go straight to AppHelpers.labToArgb.
                        if (!(chroma < 1.0) && !(Math.round(lStar) <= 0.0) && !(Math.round(lStar) >= 100.0)) {
                            float clampedHue;
                            // Hue is clamped into 0 to 360 before it is fed back to HctColor.
                            if (hue < 0.0f) {
                                clampedHue = 0.0f;
                            }
                            else {
                                clampedHue = Math.min(360.0f, hue);
                            }
                            // Outer loop: bisects chroma between lowChroma and chroma, the upper
                            // bound, and stops once the two are within 0.4.
                            float lowChroma = 0.0f;
                            float midChroma = chroma;
                            boolean firstPass = true;
                            HctColor best = null;
                            // Search for the highest chroma that still reaches the requested L*
                            while (Math.abs(lowChroma - chroma) >= 0.4f) {
                                float bestDeltaL = 1000.0f;
                                float highTone = 100.0f;
                                float lowTone = 0.0f;
                                float bestDeltaE = 1000.0f;
                                HctColor candidate = null;
                                // Bisect the tone until the resulting color's L* matches
                                while (Math.abs(lowTone - highTone) > 0.01f) {
                                    // The midpoint of the current tone bracket. The bracket starts
                                    // at 0 to 100 and shrinks until it is 0.01 wide.
                                    final float tone = (highTone - lowTone) / 2.0f + lowTone;
                                    final int argb = HctColor.fromToneChromaHue(tone, midChroma, clampedHue).toArgb(ViewingConditions.DEFAULT_CONDITIONS);
                                    final float red = ColorUtils.linearized(Color.red(argb));
                                    final float green = ColorUtils.linearized(Color.green(argb));
                                    final float blue = ColorUtils.linearized(Color.blue(argb));
                                    // The Y row of the sRGB-to-XYZ matrix gives relative luminance
                                    // from the linearized channels. Dividing by 100 scales it to 0
                                    // to 1.
                                    final float[] yRow = ColorUtils.srgbToXyz[1];
                                    final float redPart = red * yRow[0];
                                    final float redGreenPart = green * yRow[1] + redPart;
                                    final float y = (blue * yRow[2] + redGreenPart) / 100.0f;
                                    float lightness;
                                    // CIE L* from Y: linear below 0.008856, cube root above it.
                                    if (y <= 0.008856452f) {
                                        lightness = y * 903.2963f;
                                    }
                                    else {
                                        lightness = (float)Math.cbrt(y) * 116.0f - 16.0f;
                                    }
                                    final float deltaL = Math.abs(lStar - lightness);
                                    // A tone counts only if its L* is within 0.2 of the target and
                                    // its color difference from the requested hue is at most 1.
                                    if (deltaL < 0.2f) {
                                        final HctColor actual = HctColor.fromInt(argb);
                                        final HctColor requested = HctColor.fromToneChromaHue(actual.tone, actual.chroma, clampedHue);
                                        final float deltaA = actual.labA - requested.labA;
                                        final float deltaB = actual.labB - requested.labB;
                                        final float deltaC = actual.labC - requested.labC;
                                        final float deltaE = (float)(Math.pow(Math.sqrt(deltaC * deltaC + (deltaB * deltaB + deltaA * deltaA)), 0.63) * 1.41);
                                        if (deltaE <= 1.0f) {
                                            bestDeltaE = deltaE;
                                            bestDeltaL = deltaL;
                                            candidate = actual;
                                        }
                                    }
                                    // Stops early only on an exact match in both L* and color
                                    // difference.
                                    if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                                        break;
                                    }
                                    // Output too dark raises the lower tone bound, and too light
                                    // lowers the upper bound.
                                    if (lightness < lStar) {
                                        lowTone = tone;
                                    }
                                    else {
                                        highTone = tone;
                                    }
                                }
                                // The first pass tries the full original chroma. If that works, it
                                // is used at once; otherwise the search moves to half the chroma.
                                if (firstPass) {
                                    if (candidate != null) {
                                        color = candidate.toArgb(viewingConditions);
                                        break resolveColor;
                                    }
                                    midChroma = (chroma - lowChroma) / 2.0f + lowChroma;
                                    firstPass = false;
                                }
                                else {
                                    // On a miss the upper chroma bound drops to midChroma, and on
                                    // a hit the lower bound rises. For example, with chroma 40 a
                                    // miss at 40 tries 20, and a hit there tries 30.
                                    if (candidate == null) {
                                        chroma = midChroma;
                                    }
                                    else {
                                        best = candidate;
                                        lowChroma = midChroma;
                                    }
                                    midChroma = (chroma - lowChroma) / 2.0f + lowChroma;
                                }
                            }
                            // If no chroma level hit, the result falls back to
                            // AppHelpers.labToArgb(lStar).
                            if (best == null) {
                                color = AppHelpers.labToArgb(lStar);
                            }
                            else {
                                color = best.toArgb(viewingConditions);
                            }
                        }
                        else {
                            color = AppHelpers.labToArgb(lStar);
                        }
                    }
                }
                // Replaces only the alpha byte and keeps the resolved RGB.
                color = 0xFFFFFF & color | alpha << 24;
            }
            // Grows to 8 while count is at most 4, and to double the count after that. From the
            // initial 20 slots, the first growth is to 40.
            if (count + 1 > colors.length) {
                final int[] grownColors = new int[(count <= 4) ? 8 : (count * 2)];
                System.arraycopy(colors, 0, grownColors, 0, count);
                colors = grownColors;
            }
            colors[count] = color;
            if (count + 1 > stateSpecs.length) {
                // Array.newInstance keeps the int[] component type, so the final copy into int[][]
                // succeeds.
                final Class<?> componentType = stateSpecs.getClass().getComponentType();
                int newSize;
                if (count <= 4) {
                    newSize = 8;
                }
                else {
                    newSize = count * 2;
                }
                final Object[] grownSpecs = (Object[])Array.newInstance(componentType, newSize);
                System.arraycopy(stateSpecs, 0, grownSpecs, 0, count);
                stateSpecs = grownSpecs;
            }
            stateSpecs[count] = trimStateSet;
            ++count;
        }
        // Copies exactly count entries. An empty selector yields a list with no states.
        final int[] finalColors = new int[count];
        final int[][] finalSpecs = new int[count][];
        System.arraycopy(colors, 0, finalColors, 0, count);
        System.arraycopy(stateSpecs, 0, finalSpecs, 0, count);
        return new ColorStateList(finalSpecs, finalColors);
    }
}
