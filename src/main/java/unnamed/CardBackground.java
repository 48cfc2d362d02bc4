package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card's background: a rounded rectangle of the given radius, inset by the shadow padding when
 * compatPadding is on.
 */
public final class CardBackground extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public float radius;
    public float shadowSize;
    public boolean compatPadding;
    public boolean preventOverlap;
    private final RectF shape = new RectF();
    private final Rect shapeBounds = new Rect();

    /** Recomputes the rounded rectangle from the bounds, or from the current bounds when null. */
    public void updateShape(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        this.shapeBounds.set(bounds);
        if (this.compatPadding) {
            // Math.ceil rounds the inset up to whole pixels. With radius 8, shadow 2 and overlap
            // prevention, vertical 5.34 becomes 6 and horizontal 4.34 becomes 5.
            int vertical = (int) Math.ceil(CardMath.calculateVerticalPadding(this.radius, this.shadowSize, this.preventOverlap));
            int horizontal = (int) Math.ceil(CardMath.calculateHorizontalPadding(this.radius, this.shadowSize, this.preventOverlap));
            this.shapeBounds.inset(horizontal, vertical);
        }
        // draw and getOutline both use this inset rectangle, so the outline that casts the shadow
        // matches the painted shape.
        this.shape.set(this.shapeBounds);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShape(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(this.shape, this.radius, this.radius, this.paint);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(this.shapeBounds, this.radius);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
