/*
 * Appends a quarter-circle arc, scaled by interpolation, to a PathBuilder, then moves the
 * builder's angle and last point to the arc's end.
 */
package unnamed;

public final class ArcShape extends HookUtils {
   @Override
   public final void applyScale(PathBuilder path, float interpolation, float radius) {
      path.reset(radius * interpolation, 180.0F, 90.0F);
      float size = radius * 2.0F * interpolation;
      CurveSegment arc = new CurveSegment(0.0F, 0.0F, size, size);
      arc.startAngle = 180.0F;
      arc.sweepAngle = 90.0F;
      path.ops.add(arc);
      CurveOp op = new CurveOp(arc);
      path.rotateTo(180.0F);
      path.segments.add(op);
      path.currentAngle = 270.0F;
      // end point of the arc on its bounding oval
      float center = (0.0F + size) * 0.5F;
      float halfSize = (size - 0.0F) / 2.0F;
      path.lastX = (float)Math.cos(Math.toRadians(270.0D)) * halfSize + center;
      path.lastY = halfSize * (float)Math.sin(Math.toRadians(270.0D)) + center;
   }
}
