package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * An arc of the oval in (left, top, right, bottom), from startAngle over sweepAngle degrees.
 */
public final class CurveSegment extends PathOp {
    public final RectF oval;
    public float startAngle;
    public float sweepAngle;

    public CurveSegment(float left, float top, float right, float bottom) {
        this.oval = new RectF(left, top, right, bottom);
    }

    @Override
    public void applyToPath(Matrix transform, Path path) {
        // The path is mapped into the arc's own space, the arc is added, then the path is mapped
        // back, so the oval is given in local coordinates.
        transform.invert(this.inverse);
        path.transform(this.inverse);
        path.arcTo(this.oval, this.startAngle, this.sweepAngle, false);
        path.transform(transform);
    }
}
