package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.tianqianguai.xtq.R;

import java.util.WeakHashMap;

/**
 * Builds the button background: a RippleDrawable whose content is an inset layer list (surface
 * stroke, then background) and whose mask is m.
 */
public final class MaterialButtonHelper {
    public int c;

    public int d;

    public int e;

    public int f;

    public int g;

    public int h;

    public PorterDuff.Mode i;

    public ColorStateList j;

    public ColorStateList k;

    public ColorStateList l;

    public ShapeAppearanceBuilder m;

    public boolean q;

    public RippleDrawable s;

    public int t;

    public boolean n = false;

    public boolean o = false;

    public boolean p = false;

    public boolean r = true;

    public final StyledButton a;

    public CornerSet b;

    public MaterialButtonHelper(StyledButton view, CornerSet shapeAppearanceModel) {
        this.a = view;
        this.b = shapeAppearanceModel;
    }

    /**
     * Returns null while the ripple is absent or has a single layer. With the two layers built by
     * e() this returns layer 1, the mask.
     */
    public final ShapeableDrawable a() {
        LayerDrawable rippleDrawable2 = this.s;
        if (rippleDrawable2 == null || rippleDrawable2.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.s.getNumberOfLayers() > 2) {
            return (ShapeableDrawable) this.s.getDrawable(2);
        }
        return (ShapeableDrawable) this.s.getDrawable(1);
    }

    // Layer 0 of the inset layer list is the surface stroke, layer 1 the background.
    public final ShapeAppearanceBuilder b(boolean surface) {
        LayerDrawable rippleDrawable2 = this.s;
        if (rippleDrawable2 == null || rippleDrawable2.getNumberOfLayers() <= 0) {
            return null;
        }
        return (ShapeAppearanceBuilder) ((LayerDrawable) ((InsetDrawable) this.s.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
    }

    /**
     * The model is stored first so later rebuilds in e() use it. Each layer is checked because
     * layers exist only after e() has run.
     */
    public final void c(CornerSet shapeAppearanceModel) {
        this.b = shapeAppearanceModel;
        if (b(false) != null) {
            b(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (b(true) != null) {
            b(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (a() != null) {
            a().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * Changes the vertical insets and shifts the padding by the difference, so content keeps its
     * place. Example: padding top 10, inset 4 → 6 gives padding 12.
     */
    public final void d(int top, int bottom) {
        WeakHashMap weakHashMap = ViewStates.viewStates;
        View materialButton = this.a;
        // Padding is read before e() because setting a new background can change the view's
        // padding.
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldTop = this.e;
        int oldBottom = this.f;
        this.f = bottom;
        this.e = top;
        if (!this.o) {
            e();
        }
        materialButton.setPaddingRelative(paddingStart, (paddingTop + top) - oldTop, paddingEnd, (paddingBottom + bottom) - oldBottom);
    }

    /**
     * Rebuilds every layer from b. The background is tinted with j and i and stroked with width h
     * and color k. The surface layer is transparent with a colorSurface stroke only when n is set.
     * The mask is white. A null l gives a transparent ripple.
     */
    public final void e() {
        ShapeAppearanceBuilder materialShapeDrawable = new ShapeAppearanceBuilder(this.b);
        StyledButton materialButton = this.a;
        materialShapeDrawable.initElevationOverlay(materialButton.getContext());
        materialShapeDrawable.setTintList(this.j);
        PorterDuff.Mode mode = this.i;
        if (mode != null) {
            materialShapeDrawable.setTintMode(mode);
        }
        float strokeWidth = this.h;
        ColorStateList colorStateList = this.k;
        materialShapeDrawable.state.strokeWidth = strokeWidth;
        materialShapeDrawable.invalidateSelf();
        ShapeDrawableState materialShapeDrawableState = materialShapeDrawable.state;
        // Colors are compared by reference. onStateChange runs only on a change so the color is
        // resolved for the current state.
        if (materialShapeDrawableState.strokeColor != colorStateList) {
            materialShapeDrawableState.strokeColor = colorStateList;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        ShapeAppearanceBuilder materialShapeDrawable2 = new ShapeAppearanceBuilder(this.b);
        materialShapeDrawable2.setTint(0);
        float surfaceStrokeWidth = this.h;
        int resolveThemeColor = this.n ? HookUtils.resolveThemeColor(materialButton, R.attr.colorSurface) : 0;
        materialShapeDrawable2.state.strokeWidth = surfaceStrokeWidth;
        materialShapeDrawable2.invalidateSelf();
        ColorStateList colorStateListValueOf = ColorStateList.valueOf(resolveThemeColor);
        ShapeDrawableState materialShapeDrawableState2 = materialShapeDrawable2.state;
        if (materialShapeDrawableState2.strokeColor != colorStateListValueOf) {
            materialShapeDrawableState2.strokeColor = colorStateListValueOf;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        (this.m = new ShapeAppearanceBuilder(this.b)).setTint(-1);
        ColorStateList colorStateListValueOf2 = this.l == null
                ? ColorStateList.valueOf(0)
                : this.l;
        // Insets are c, e, d, f as left, top, right, bottom.
        InsetDrawable insetDrawable = new InsetDrawable(
                new LayerDrawable(new Drawable[] {
                        materialShapeDrawable2,
                        materialShapeDrawable
                }),
                this.c,
                this.e,
                this.d,
                this.f);
        materialButton.setInternalBackground(this.s = new RippleDrawable(
                colorStateListValueOf2,
                insetDrawable,
                this.m));
        // Elevation and the current drawable state are applied after the ripple is installed,
        // because b(false) reads the layers through s.
        ShapeAppearanceBuilder materialShapeDrawable3 = b(false);
        if (materialShapeDrawable3 != null) {
            materialShapeDrawable3.setElevation(this.t);
            materialShapeDrawable3.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Refreshes stroke width and colors on the existing layers without rebuilding. It does nothing
     * before e(), and the surface layer is updated only when the background layer exists.
     */
    public final void f() {
        int noColor = 0;
        ShapeAppearanceBuilder materialShape = b(false);
        ShapeAppearanceBuilder materialShape2 = b(true);
        if (materialShape != null) {
            float strokeWidth = this.h;
            ColorStateList colorStateList = this.k;
            materialShape.state.strokeWidth = strokeWidth;
            materialShape.invalidateSelf();
            ShapeDrawableState materialShapeDrawableState = materialShape.state;
            if (materialShapeDrawableState.strokeColor != colorStateList) {
                materialShapeDrawableState.strokeColor = colorStateList;
                materialShape.onStateChange(materialShape.getState());
            }
            if (materialShape2 != null) {
                float surfaceStrokeWidth = this.h;
                int resolveThemeColor = this.n ? HookUtils.resolveThemeColor(this.a, R.attr.colorSurface) : noColor;
                materialShape2.state.strokeWidth = surfaceStrokeWidth;
                materialShape2.invalidateSelf();
                ColorStateList colorStateListValueOf = ColorStateList.valueOf(resolveThemeColor);
                ShapeDrawableState materialShapeDrawableState2 = materialShape2.state;
                if (materialShapeDrawableState2.strokeColor != colorStateListValueOf) {
                    materialShapeDrawableState2.strokeColor = colorStateListValueOf;
                    materialShape2.onStateChange(materialShape2.getState());
                }
            }
        }
    }
}
