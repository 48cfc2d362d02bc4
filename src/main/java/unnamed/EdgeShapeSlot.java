package unnamed;

/**
 * A shadow step recorded alongside a shape's path: a turn or arc (CurveOp), a line
 * (AngleCalculator), or a corner's or edge's steps placed by a matrix (TransformedShadow).
 */
public abstract class EdgeShapeSlot {
}
