package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * What a ShapeAppearanceBuilder draws: shape, fill tint, stroke and elevation.
 */
public final class ShapeDrawableState {
    public CornerSet shape;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    /**
     * Stays 0 unless set, and ShapeAppearanceBuilder draws no stroke while it is 0.
     */
    public float strokeWidth;
    public ColorStateList strokeColor;
    public float elevation;

    public ShapeDrawableState(CornerSet shape) {
        this.shape = shape;
    }
}
