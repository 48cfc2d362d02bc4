package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tianqianguai.xtq.core.NativeGuard;
import com.tianqianguai.xtq.protection.NativeBridge;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.BitSet;

/**
 * Eleven untyped slots hold two unrelated layouts. The reflective constructor fills them with hook
 * handles, and the no-arg constructor fills them with path scratch objects. Each method casts the
 * slots back to what its constructor stored, so calling a method on the other kind of instance
 * throws ClassCastException.
 */
public final class CollectionHookConfig {
    public final Object cornerEdges;
    public final Serializable cornerMatrices;
    public final Serializable cornerMatricesBase;
    public final Object tmpPoint;
    public final Object cornerPath;
    public final Object clipPath;
    public final Object cornerEdge;
    public final Object tmpPoints;
    public final Object tmpPoints2;
    public final Object edgePath;
    public final Object scratchPath;

    /**
     * Each argument lands in a slot whose name does not describe it. For example, urtClass goes
     * into cornerMatricesBase and modelMethod into clipPath. detect and isTargetConstructor read
     * the handles back by these same slots.
     */
    public CollectionHookConfig(Constructor<?> targetConstructor, Class<?> postTargetClass, Method parseMethod, Method modelMethod, Class<?> parserClass, Method textMethod, Field modelField, CacheKeyPair directMatcher, CacheKeyPair cacheMatcher, Class<?> urtClass, Method urtIdMethod) {
        this.cornerEdges = targetConstructor;
        this.cornerMatrices = postTargetClass;
        this.cornerPath = parseMethod;
        this.clipPath = modelMethod;
        this.cornerMatricesBase = urtClass;
        this.cornerEdge = urtIdMethod;
        this.tmpPoint = parserClass;
        this.tmpPoints = textMethod;
        this.tmpPoints2 = modelField;
        this.edgePath = directMatcher;
        this.scratchPath = cacheMatcher;
    }

    /**
     * The scratch objects are allocated once and rewritten by every build. Calls on one instance
     * must therefore not overlap.
     */
    public CollectionHookConfig() {
        this.cornerEdges = new PathBuilder[4];
        this.cornerMatrices = new Matrix[4];
        this.cornerMatricesBase = new Matrix[4];
        this.tmpPoint = new PointF();
        this.cornerPath = new Path();
        this.clipPath = new Path();
        this.cornerEdge = new PathBuilder();
        this.tmpPoints = new float[2];
        this.tmpPoints2 = new float[2];
        this.edgePath = new Path();
        this.scratchPath = new Path();
        // Each corner needs its own builder and matrices because the second loop of
        // buildRoundedPath reads all four after the first loop has filled them.
        for (int i = 0; i < 4; i++) {
            ((PathBuilder[]) this.cornerEdges)[i] = new PathBuilder();
            ((Matrix[]) this.cornerMatrices)[i] = new Matrix();
            ((Matrix[]) this.cornerMatricesBase)[i] = new Matrix();
        }
    }

    /**
     * Overwrites path with a clockwise outline: corners go top-right, bottom-right, bottom-left,
     * top-left, and the edge after corner i joins it to corner i + 1. When settings is given, its
     * corner and edge shadow slots are replaced as well.
     */
    public void buildRoundedPath(CornerSet shape, float scale, RectF bounds, DownloadSettings settings, Path path) {
        PointF tmpPoint = (PointF) this.tmpPoint;
        float[] tmpPoints = (float[]) this.tmpPoints;
        PathBuilder[] cornerEdges = (PathBuilder[]) this.cornerEdges;
        Matrix[] cornerMatrices = (Matrix[]) this.cornerMatrices;
        Matrix[] cornerMatricesBase = (Matrix[]) this.cornerMatricesBase;
        PathBuilder cornerEdge = (PathBuilder) this.cornerEdge;
        Path edgePath = (Path) this.edgePath;
        Path cornerPath = (Path) this.cornerPath;
        Path clipPath = (Path) this.clipPath;
        path.rewind();
        cornerPath.rewind();
        clipPath.rewind();
        // The bounds rectangle is kept for subtracting it from edges that overlap a corner.
        clipPath.addRect(bounds, Path.Direction.CW);
        for (int i = 0; i < 4; i++) {
            CornerShape cornerShape = i != 1 ? i != 2 ? i != 3 ? shape.topRightSize : shape.topLeftSize : shape.bottomLeftSize : shape.bottomRightSize;
            HookUtils cornerTreatment = i != 1 ? i != 2 ? i != 3 ? shape.topRightCorner : shape.topLeftCorner : shape.bottomLeftCorner : shape.bottomRightCorner;
            // getClass() only forces a NullPointerException here when the corner treatment is
            // null.
            cornerTreatment.getClass();
            cornerTreatment.applyScale(cornerEdges[i], scale, cornerShape.getCornerSize(bounds));
            // Rotation per corner: i = 0 gives 90, 1 gives 180, 2 gives 270, and 3 gives (4 % 4) *
            // 90 = 0.
            float rotation = (i + 1) % 4 * 90;
            Matrix cornerMatrix = cornerMatrices[i];
            cornerMatrix.reset();
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        tmpPoint.set(bounds.right, bounds.top);
                    } else {
                        tmpPoint.set(bounds.left, bounds.top);
                    }
                } else {
                    tmpPoint.set(bounds.left, bounds.bottom);
                }
            } else {
                tmpPoint.set(bounds.right, bounds.bottom);
            }
            // Translate first and then preRotate, so the corner is rotated in its own frame before
            // being moved onto the bounds corner.
            cornerMatrix.setTranslate(tmpPoint.x, tmpPoint.y);
            cornerMatrix.preRotate(rotation);
            PathBuilder corner = cornerEdges[i];
            tmpPoints[0] = corner.lastX;
            tmpPoints[1] = corner.lastY;
            cornerMatrix.mapPoints(tmpPoints);
            // The edge frame starts at this corner's mapped end point with the same rotation, so
            // the edge begins where the corner finishes.
            Matrix edgeMatrix = cornerMatricesBase[i];
            edgeMatrix.reset();
            edgeMatrix.setTranslate(tmpPoints[0], tmpPoints[1]);
            edgeMatrix.preRotate(rotation);
        }
        for (int i2 = 0; i2 < 4; i2++) {
            PathBuilder startCorner = cornerEdges[i2];
            startCorner.getClass();
            tmpPoints[0] = 0.0f;
            tmpPoints[1] = startCorner.startAngle;
            cornerMatrices[i2].mapPoints(tmpPoints);
            // Only the first corner opens the contour. Each later corner is joined by a straight
            // line from where the previous edge ended.
            if (i2 == 0) {
                path.moveTo(tmpPoints[0], tmpPoints[1]);
            } else {
                path.lineTo(tmpPoints[0], tmpPoints[1]);
            }
            cornerEdges[i2].applyTo(cornerMatrices[i2], path);
            if (settings != null) {
                PathBuilder pathBuilder = cornerEdges[i2];
                Matrix matrix = cornerMatrices[i2];
                ShapeAppearanceBuilder builder = (ShapeAppearanceBuilder) settings.delegate;
                BitSet shadowFlags = builder.shadowFlags;
                pathBuilder.getClass();
                // Bits 0 to 3 belong to corners and bits 4 to 7 to edges.
                shadowFlags.set(i2, false);
                EdgeShapeSlot[] cornerShadows = builder.cornerShadows;
                pathBuilder.rotateTo(pathBuilder.endAngle);
                // The matrix and op list are copied because both scratch objects are rewritten for
                // the next corner and the next build.
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList list = new ArrayList<>(pathBuilder.segments);
                cornerShadows[i2] = new TransformedShadow(list, matrixCopy);
            }
            int nextIndex = (i2 + 1) % 4;
            PathBuilder edgeStart = cornerEdges[i2];
            tmpPoints[0] = edgeStart.lastX;
            tmpPoints[1] = edgeStart.lastY;
            cornerMatrices[i2].mapPoints(tmpPoints);
            float[] nextPoints = (float[]) this.tmpPoints2;
            PathBuilder edgeBuilder = cornerEdges[nextIndex];
            edgeBuilder.getClass();
            nextPoints[0] = 0.0f;
            nextPoints[1] = edgeBuilder.startAngle;
            cornerMatrices[nextIndex].mapPoints(nextPoints);
            // The edge spans from this corner's end to the next corner's start, minus 0.001 and
            // clamped at 0. Points 10 apart give 9.999, and touching or crossed corners give 0
            // rather than a negative length.
            float edgeLength = Math.max((float) Math.hypot(tmpPoints[0] - nextPoints[0], tmpPoints[1] - nextPoints[1]) - 0.001f, 0.0f);
            PathBuilder startCornerTransform = cornerEdges[i2];
            tmpPoints[0] = startCornerTransform.lastX;
            tmpPoints[1] = startCornerTransform.lastY;
            cornerMatrices[i2].mapPoints(tmpPoints);
            if (i2 != 1 && i2 != 3) {
                Math.abs(bounds.centerY() - tmpPoints[1]);
            } else {
                Math.abs(bounds.centerX() - tmpPoints[0]);
            }
            // The edge is built along +x from the origin, and the edge matrix turns it and places
            // it.
            cornerEdge.reset(0.0f, 270.0f, 0.0f);
            (i2 != 1 ? i2 != 2 ? i2 != 3 ? shape.rightEdge : shape.topEdge : shape.leftEdge : shape.bottomEdge).getClass();
            cornerEdge.lineTo(edgeLength, 0.0f);
            edgePath.reset();
            cornerEdge.applyTo(cornerMatricesBase[i2], edgePath);
            // An edge touching neither neighbouring corner is appended directly. Otherwise it goes
            // into cornerPath, which is unioned in at the end.
            if (!intersectsCorner(edgePath, i2) && !intersectsCorner(edgePath, nextIndex)) {
                cornerEdge.applyTo(cornerMatricesBase[i2], path);
            } else {
                // The edge overlaps a corner: it goes into the separate corner path instead
                edgePath.op(edgePath, clipPath, Path.Op.DIFFERENCE);
                tmpPoints[0] = 0.0f;
                tmpPoints[1] = cornerEdge.startAngle;
                cornerMatricesBase[i2].mapPoints(tmpPoints);
                // cornerPath gets its own contour starting at the mapped start of this edge.
                cornerPath.moveTo(tmpPoints[0], tmpPoints[1]);
                cornerEdge.applyTo(cornerMatricesBase[i2], cornerPath);
            }
            if (settings != null) {
                Matrix edgeMatrix = cornerMatricesBase[i2];
                ShapeAppearanceBuilder builder = (ShapeAppearanceBuilder) settings.delegate;
                builder.shadowFlags.set(i2 + 4, false);
                EdgeShapeSlot[] edgeShadows = builder.edgeShadows;
                cornerEdge.rotateTo(cornerEdge.endAngle);
                Matrix matrixCopy = new Matrix(edgeMatrix);
                ArrayList list = new ArrayList<>(cornerEdge.segments);
                edgeShadows[i2] = new TransformedShadow(list, matrixCopy);
            }
        }
        path.close();
        cornerPath.close();
        // The union runs only when at least one edge was diverted into cornerPath.
        if (!cornerPath.isEmpty()) {
            path.op(cornerPath, Path.Op.UNION);
        }
    }

    /**
     * Checks run in a fixed order and the first hit wins: detector, direct or cache matcher, URT
     * entry id, then user. The first three run only when responseBody is set. A failed check sets
     * the uncertainty flag, and if nothing matches the result is indeterminate rather than "none".
     */
    public MapResult detect(Object request, boolean responseBody, boolean includeBody) {
        Field userField = (Field) this.tmpPoints2;
        CacheKeyPair cacheMatcher = (CacheKeyPair) this.scratchPath;
        Class userClass = (Class) this.tmpPoint;
        Method urtIdMethod = (Method) this.cornerEdge;
        Method detectorMethod = (Method) this.clipPath;
        boolean required = true;
        boolean disabled = false;
        if (responseBody) {
            if (detectorMethod != null
                    && (request != null && detectorMethod.getParameterTypes().length == 1 ? detectorMethod.getParameterTypes()[0].isInstance(request) : false)) {
                // This is set before the call so that an exception from the detector leaves the
                // result marked uncertain.
                disabled = true;
                try {
                    if (FilterHelper.invokeDetector(request, detectorMethod)) {
                        return new MapResult(true, true, false, false, false, "detector");
                    }
                    disabled = false;
                } catch (Throwable th) {
                }
            } else {
                disabled = false;
            }
            CacheKeyPair directMatcher = (CacheKeyPair) this.edgePath;
            if (directMatcher != null || cacheMatcher != null) {
                try {
                    if (directMatcher != null && directMatcher.matches(request) || cacheMatcher != null && cacheMatcher.matches(request)) {
                        return new MapResult(true, true, false, false, disabled, "direct_content");
                    }
                } catch (Throwable th2) {
                    disabled = true;
                }
            }
            if (urtIdMethod != null && request != null) {
                Class urtClass = (Class) this.cornerMatricesBase;
                if (urtClass != null && urtClass.isInstance(request) && urtIdMethod.getDeclaringClass().isInstance(request)
                        && !Modifier.isStatic(urtIdMethod.getModifiers()) && urtIdMethod.getParameterTypes().length == 0) {
                    try {
                        Object entryId = urtIdMethod.invoke(request, new Object[0]);
                        // A non-String id is turned into an exception so the catch marks the
                        // result uncertain.
                        if (entryId != null && !(entryId instanceof String)) {
                            throw new IllegalStateException("URT entry id returned a non-string value");
                        }
                        if (entryId != null && NativeGuard.isPromoted((String) entryId)) {
                            return new MapResult(true, true, false, false, disabled, "entry_id");
                        }
                    } catch (Throwable th3) {
                        disabled = true;
                    }
                }
            }
        }
        if (includeBody && userClass != null) {
            Method userMethod = (Method) this.tmpPoints;
            if (userMethod != null || userField != null) {
                try {
                    // The user match needs a non-null value from userMethod or, failing that, from
                    // userField.
                    if (userClass.isInstance(request)
                            && (userMethod != null ? userMethod.invoke(request, new Object[0]) != null : userField != null && userField.get(request) != null)) {
                        return new MapResult(true, false, true, false, disabled, "user");
                    }
                    // When the user check completes without matching, only earlier failures decide
                    // the outcome. If the user check throws, required stays true and the result is
                    // indeterminate.
                    required = disabled;
                } catch (Throwable th4) {
                }
            } else {
                required = disabled;
            }
        } else {
            required = disabled;
        }
        return required ? MapResult.indeterminate() : new MapResult(false, false, false, false, false, "none");
    }

    /**
     * True when the constructor's declaring class name equals TARGET_CLASS_NAME or passes any of
     * the NativeBridge.matches checks. A null constructor gives false.
     */
    public boolean isTargetConstructor() {
        Constructor targetConstructor = (Constructor) this.cornerEdges;
        return targetConstructor != null && (FilterHelper.TARGET_CLASS_NAME.equals(targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(3386969350642146691L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(5705846633246281102L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(3649307798823095944L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(5872004386758428568L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(7496955426202534289L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(309280867966513342L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(1459821160189798282L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(105721292402666930L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName())
                || NativeBridge.matches(3264235706533731592L, 1012770127382484247L, targetConstructor.getDeclaringClass().getName()));
    }

    /**
     * Replaces edgePath with its intersection with corner i's mapped outline, so the caller's path
     * is changed. Returns true when that intersection has non-empty bounds.
     */
    public boolean intersectsCorner(Path edgePath, int i) {
        Path scratchPath = (Path) this.scratchPath;
        scratchPath.reset();
        ((PathBuilder[]) this.cornerEdges)[i].applyTo(((Matrix[]) this.cornerMatrices)[i], scratchPath);
        RectF bounds = new RectF();
        edgePath.computeBounds(bounds, true);
        scratchPath.computeBounds(bounds, true);
        edgePath.op(scratchPath, Path.Op.INTERSECT);
        edgePath.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0f && bounds.height() > 1.0f;
    }
}
