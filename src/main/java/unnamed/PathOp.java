package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * One drawing step of a PathBuilder, recorded in the builder's frame and applied to a path
 * through a transform.
 */
public abstract class PathOp {
    /**
     * Allocated once per op, for subclasses to reuse in applyToPath.
     */
    protected final Matrix inverse = new Matrix();

    public abstract void applyToPath(Matrix transform, Path path);
}
