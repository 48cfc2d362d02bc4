/*
 * Records a path as two lists: ops holds the line points that applyTo replays onto an android
 * Path, while segments holds turn arcs and angle calculators built as lineTo tracks the heading.
 * lastX, lastY and currentAngle carry the pen state between calls, and reset clears both lists.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class PathBuilder {
	public final ArrayList ops = new ArrayList();
	public final ArrayList segments = new ArrayList();
	public float startAngle;
	public float endAngle;
	public float lastX;
	public float lastY;
	public float currentAngle;

	public PathBuilder() {
		this.reset(0.0F, 270.0F, 0.0F);
	}

	public final void rotateTo(float angle) {
		if (this.currentAngle != angle) {
			// The turn is normalised into 0..360; going from 350 to 10 gives (10 - 350 + 360) %
			// 360 = 20.
			float sweep = ((angle - this.currentAngle) + 360.0F) % 360.0F;
			// 超过 180 度的转向不记录
			if (sweep > 180.0F) {
				return;
			}

			// A zero-length segment at the current point stands for the turn itself.
			CurveSegment segment = new CurveSegment(this.lastX, this.lastY, this.lastX, this.lastY);
			segment.startAngle = this.currentAngle;
			segment.sweepAngle = sweep;
			CurveOp op = new CurveOp(segment);
			this.segments.add(op);
			this.currentAngle = angle;
		}
	}

	public final void applyTo(Matrix matrix, Path path) {
		ArrayList ops = this.ops;
		int size = ops.size();

		for(int i = 0; i < size; ++i) {
			((PathOp)ops.get(i)).applyToPath(matrix, path);
		}

	}

	public final void lineTo(float x, float y) {
		LinePoint point = new LinePoint();
		point.x = x;
		point.y = y;
		this.ops.add(point);
		AngleCalculator calculator = new AngleCalculator(point, this.lastX, this.lastY);
		float angle = calculator.getAngle() + 270.0F;
		float nextAngle = calculator.getAngle() + 270.0F;
		this.rotateTo(angle);
		this.segments.add(calculator);
		// Sets the heading even when rotateTo skipped a turn of more than 180 degrees.
		this.currentAngle = nextAngle;
		this.lastX = point.x;
		this.lastY = point.y;
	}

	/**
	 *
	 * @param startY 起始 Y 坐标
	 * @param angle	开始角度
	 * @param sweep	扫过角度
	 */
	public final void reset(float startY, float angle, float sweep) {
		this.startAngle = startY;
		this.lastX = 0.0F;
		this.lastY = startY;
		this.currentAngle = angle;
		this.endAngle = (angle + sweep) % 360.0F;
		this.ops.clear();
		this.segments.clear();
	}
}
