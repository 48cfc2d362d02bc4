package unnamed;

/**
 * A drawable whose outline follows a shape.
 */
public interface ShapeableDrawable {
    /**
     * ShapeAppearanceBuilder stores the new shape and invalidates itself, so the outline is
     * redrawn.
     */
    void setShapeAppearanceModel(CornerSet shape);
}
