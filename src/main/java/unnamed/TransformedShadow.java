package unnamed;

import android.graphics.Matrix;

import java.util.List;

/**
 * The shadow steps of one corner or edge together with the matrix that places them.
 */
public final class TransformedShadow extends EdgeShapeSlot {
    public final List<EdgeShapeSlot> steps;
    public final Matrix matrix;

    /**
     * Stores the list and matrix as given, so later changes to either object show through here.
     */
    public TransformedShadow(List<EdgeShapeSlot> steps, Matrix matrix) {
        this.steps = steps;
        this.matrix = matrix;
    }
}
