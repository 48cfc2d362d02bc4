package unnamed;

import android.graphics.RectF;

/**
 * The size of one corner of a shape, which may depend on the shape's bounds.
 */
public interface CornerShape {
    /**
     * Bounds are passed so a size can scale with the shape instead of staying fixed.
     */
    float getCornerSize(RectF bounds);
}
