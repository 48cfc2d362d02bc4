package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.BitSet;

/**
 * A drawable that fills its shape with the tint colour and strokes its outline. Building the
 * outline also records the shadow steps of each corner (bits 0-3) and edge (bits 4-7).
 */
public final class ShapeAppearanceBuilder extends Drawable implements ShapeableDrawable {
    public final ShapeDrawableState state;
    public final BitSet shadowFlags = new BitSet(8);
    public final EdgeShapeSlot[] cornerShadows = new EdgeShapeSlot[4];
    public final EdgeShapeSlot[] edgeShadows = new EdgeShapeSlot[4];
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();

    public ShapeAppearanceBuilder(CornerSet shape) {
        this.state = new ShapeDrawableState(shape);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    /** Elevation overlays (a lighter surface at height in dark themes) are not drawn here. */
    public void initElevationOverlay(Context context) {
    }

    public void setElevation(float elevation) {
        this.state.elevation = elevation;
        invalidateSelf();
    }

    @Override
    public void setShapeAppearanceModel(CornerSet shape) {
        this.state.shape = shape;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.state.tintList = tint;
        // Recomputes both colours at once for the current state instead of waiting for the next
        // state change.
        onStateChange(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        this.state.tintMode = mode;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Always stateful, so the view keeps calling onStateChange and tint lists follow states
        // such as pressed or disabled.
        return true;
    }

    /** Picks the fill and stroke colours for the state; true when either changed. */
    @Override
    public boolean onStateChange(int[] stateSet) {
        // A null tint or stroke list counts as colour 0 (transparent), and 0 is also the fallback
        // when no state in the list matches.
        int fill = this.state.tintList == null ? 0 : this.state.tintList.getColorForState(stateSet, 0);
        int stroke = this.state.strokeColor == null ? 0 : this.state.strokeColor.getColorForState(stateSet, 0);
        // Compared before the paints are updated, because afterwards they would always match and
        // no redraw would be requested.
        boolean changed = fill != this.fillPaint.getColor() || stroke != this.strokePaint.getColor();
        this.fillPaint.setColor(fill);
        this.strokePaint.setColor(stroke);
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        this.bounds.set(getBounds());
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // bounds; a 4 px stroke insets 2 px on each side.
        float inset = this.state.strokeWidth / 2f;
        this.bounds.inset(inset, inset);
        Singletons.INSTANCE.buildRoundedPath(this.state.shape, 1f, this.bounds, null, this.path);
        canvas.drawPath(this.path, this.fillPaint);
        // A zero width or a transparent stroke colour skips the second pass, leaving only the
        // fill.
        if (this.state.strokeWidth > 0 && this.strokePaint.getColor() != 0) {
            this.strokePaint.setStrokeWidth(this.state.strokeWidth);
            canvas.drawPath(this.path, this.strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.fillPaint.setAlpha(alpha);
        this.strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        this.strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported translucent because anti-aliased edges and rounded corners leave parts of the
        // bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
