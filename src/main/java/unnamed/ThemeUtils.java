/*
 * Theme lookups for widget colors. The state-set constants describe view states for ColorStateList
 * queries. The two attribute readers resolve one theme attribute at a time through a reused
 * one-element array. getDisabledThemeColor prefers a stateful color list's disabled entry.
 * Otherwise it scales the plain color's alpha by the theme's disabledAlpha, reading it through a
 * per-thread TypedValue. checkAppCompatTheme only logs an error when the theme lacks an expected
 * attribute, and never throws.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeUtils {

    /**
     * Holds one TypedValue per thread, created on first use in getDisabledThemeColor.
     */
    public static final ThreadLocal TL_TYPED_VALUE = new ThreadLocal<>();

    /**
     * A negated attribute id matches states where that flag is off, so this set means disabled.
     */
    public static final int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};

    public static final int[] FOCUSED_STATE_SET = new int[]{android.R.attr.state_focused};

    public static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};

    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};

    public static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * Reused by both attribute readers to pass the single attribute being resolved.
     */
    public static final int[] TEMP_ARRAY = new int[1];

    public static void checkAppCompatTheme(View view, Context context) {
        // The array is recycled in finally even when hasValue throws.
        TypedArray a = context.obtainStyledAttributes(StyleableIds.APPCOMPAT_ATTRS);
        try {
            // Index of the attribute that only an AppCompat theme defines.
            if (!a.hasValue(0)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used " + "with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }

    public static int getDisabledThemeColor(Context context, int attr) {
        ColorStateList themeColorStateList = getThemeAttrColorStateList(context, attr);
        // Only a stateful list has a distinct disabled entry. Its default color is the fallback
        // when no disabled state is defined.
        if (themeColorStateList != null && themeColorStateList.isStateful()) {
            return themeColorStateList.getColorForState(DISABLED_STATE_SET, themeColorStateList.getDefaultColor());
        }
        TypedValue value = (TypedValue) TL_TYPED_VALUE.get();
        if (value == null) {
            value = new TypedValue();
            TL_TYPED_VALUE.set(value);
        }
        // The theme's disabledAlpha scales the color's own alpha. For example, alpha 255 with
        // disabledAlpha 0.5 gives round(127.5), which is 128.
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
        float alpha = value.getFloat();
        int themeAttrColor = getThemeAttrColor(context, attr);
        return ColorUtils.setAlphaComponent(themeAttrColor, Math.round(((float) Color.alpha(themeAttrColor)) * alpha));
    }

    public static int getThemeAttrColor(Context context, int attr) {
        int[] attrs = TEMP_ARRAY;
        attrs[0] = attr;
        TypedArray typedArray = context.obtainStyledAttributes(null, attrs);
        try {
            // Returns 0 when the attribute is missing from the theme.
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        int[] attrs = TEMP_ARRAY;
        attrs[0] = attr;
        TypedArray typedArray = context.obtainStyledAttributes(null, attrs);
        try {
            // A referenced resource is loaded through the context first. The TypedArray's own
            // color list is the fallback and may be null.
            if (typedArray.hasValue(0)) {
                int resourceId = typedArray.getResourceId(0, 0);
                if (resourceId != 0) {
                    ColorStateList loadColorStateList = context.getColorStateList(resourceId);
                    if (loadColorStateList != null) {
                        return loadColorStateList;
                    }
                }
            }
            return typedArray.getColorStateList(0);
        } finally {
            typedArray.recycle();
        }
    }

}
