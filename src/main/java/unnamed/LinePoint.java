package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * A straight line to (x, y).
 */
public final class LinePoint extends PathOp {
    public float x;
    public float y;

    @Override
    public void applyToPath(Matrix transform, Path path) {
        transform.invert(this.inverse);
        path.transform(this.inverse);
        path.lineTo(this.x, this.y);
        path.transform(transform);
    }
}
