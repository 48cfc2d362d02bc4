/*
 * Holds a LinePoint and a separate x,y pair, and gives the angle between them in degrees.
 */
package unnamed;

public final class AngleCalculator extends EdgeShapeSlot {
    public final LinePoint origin;
    public final float originX;
    public final float originY;

    public AngleCalculator(LinePoint origin, float x, float y) {
        this.origin = origin;
        this.originX = x;
        this.originY = y;
    }

    public final float getAngle() {
        LinePoint target = this.origin;
        // atan keeps results within -90..90; a zero x difference gives ±90, and both differences
        // zero give NaN.
        return (float) Math.toDegrees(Math.atan((target.y - this.originY) / (target.x - this.originX)));
    }
}
