package unnamed;

/**
 * The shadow step of an arc.
 */
public final class CurveOp extends EdgeShapeSlot {
    /**
     * Held by reference, so later changes to the segment's angles show here.
     */
    public final CurveSegment segment;

    public CurveOp(CurveSegment segment) {
        this.segment = segment;
    }
}
