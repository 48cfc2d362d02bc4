package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.tianqianguai.xtq.R;

/**
 * Builds the button background: a RippleDrawable whose content is an inset layer list (surface
 * stroke, then background) and whose mask is maskDrawable.
 */
public final class MaterialButtonHelper {
    public int insetLeft;

    public int insetRight;

    public int insetTop;

    public int insetBottom;

    public int cornerRadius;

    public int strokeWidth;

    public PorterDuff.Mode backgroundTintMode;

    public ColorStateList backgroundTint;

    public ColorStateList strokeColor;

    public ColorStateList rippleColor;

    public ShapeAppearanceBuilder maskDrawable;

    public boolean checkable;

    public RippleDrawable rippleDrawable;

    public int elevation;

    public boolean shouldDrawSurfaceColorStroke = false;

    public boolean backgroundOverwritten = false;

    public boolean cornerRadiusSet = false;

    public boolean toggleCheckedStateOnClick = true;

    public final StyledButton materialButton;

    public CornerSet shapeAppearanceModel;

    public MaterialButtonHelper(StyledButton view, CornerSet shapeAppearanceModel) {
        this.materialButton = view;
        this.shapeAppearanceModel = shapeAppearanceModel;
    }

    /**
     * Returns null while the ripple is absent or has a single layer. With the two layers built by
     * updateBackground() this returns layer 1, the mask.
     */
    public final ShapeableDrawable getMaskDrawable() {
        if (this.rippleDrawable == null || this.rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (ShapeableDrawable) this.rippleDrawable.getDrawable(2);
        }
        return (ShapeableDrawable) this.rippleDrawable.getDrawable(1);
    }

    // Layer 0 of the inset layer list is the surface stroke, layer 1 the background.
    public final ShapeAppearanceBuilder getMaterialShapeDrawable(boolean surface) {
        if (this.rippleDrawable == null || this.rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (ShapeAppearanceBuilder) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
    }

    /**
     * The model is stored first so later rebuilds in updateBackground() use it. Each layer is checked because
     * layers exist only after updateBackground() has run.
     */
    public final void setShapeAppearanceModel(CornerSet shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        if (getMaterialShapeDrawable(false) != null) {
            getMaterialShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getMaterialShapeDrawable(true) != null) {
            getMaterialShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getMaskDrawable() != null) {
            getMaskDrawable().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * Changes the vertical insets and shifts the padding by the difference, so content keeps its
     * place. Example: padding top 10, inset 4 → 6 gives padding 12.
     */
    public final void setVerticalInsets(int top, int bottom) {
        View materialButton = this.materialButton;
        // Padding is read before updateBackground() because setting a new background can change
        // the view's padding.
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!this.backgroundOverwritten) {
            updateBackground();
        }
        materialButton.setPaddingRelative(paddingStart, (paddingTop + top) - oldTop, paddingEnd, (paddingBottom + bottom) - oldBottom);
    }

    /**
     * Rebuilds every layer from shapeAppearanceModel. The background is tinted with backgroundTint
     * and backgroundTintMode and stroked with strokeWidth and strokeColor. The surface layer is
     * transparent with a colorSurface stroke only when shouldDrawSurfaceColorStroke is set. The
     * mask is white. A null rippleColor gives a transparent ripple.
     */
    public final void updateBackground() {
        ShapeAppearanceBuilder materialShapeDrawable = new ShapeAppearanceBuilder(this.shapeAppearanceModel);
        StyledButton materialButton = this.materialButton;
        materialShapeDrawable.initElevationOverlay(materialButton.getContext());
        materialShapeDrawable.setTintList(this.backgroundTint);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null) {
            materialShapeDrawable.setTintMode(mode);
        }
        float strokeWidth = this.strokeWidth;
        ColorStateList colorStateList = this.strokeColor;
        materialShapeDrawable.state.strokeWidth = strokeWidth;
        materialShapeDrawable.invalidateSelf();
        ShapeDrawableState materialShapeDrawableState = materialShapeDrawable.state;
        // Colors are compared by reference. onStateChange runs only on a change so the color is
        // resolved for the current state.
        if (materialShapeDrawableState.strokeColor != colorStateList) {
            materialShapeDrawableState.strokeColor = colorStateList;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        ShapeAppearanceBuilder surfaceShape = new ShapeAppearanceBuilder(this.shapeAppearanceModel);
        surfaceShape.setTint(0);
        float surfaceStrokeWidth = this.strokeWidth;
        int surfaceColor = this.shouldDrawSurfaceColorStroke ? HookUtils.resolveThemeColor(materialButton, R.attr.colorSurface) : 0;
        surfaceShape.state.strokeWidth = surfaceStrokeWidth;
        surfaceShape.invalidateSelf();
        ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
        ShapeDrawableState surfaceState = surfaceShape.state;
        if (surfaceState.strokeColor != surfaceStrokeColor) {
            surfaceState.strokeColor = surfaceStrokeColor;
            surfaceShape.onStateChange(surfaceShape.getState());
        }
        (this.maskDrawable = new ShapeAppearanceBuilder(this.shapeAppearanceModel)).setTint(-1);
        ColorStateList rippleColorList = this.rippleColor == null
                ? ColorStateList.valueOf(0)
                : this.rippleColor;
        // Insets are left, top, right, bottom.
        InsetDrawable insetDrawable = new InsetDrawable(
                new LayerDrawable(new Drawable[] {
                        surfaceShape,
                        materialShapeDrawable
                }),
                this.insetLeft,
                this.insetTop,
                this.insetRight,
                this.insetBottom);
        materialButton.setInternalBackground(this.rippleDrawable = new RippleDrawable(
                rippleColorList,
                insetDrawable,
                this.maskDrawable));
        // Elevation and the current drawable state are applied after the ripple is installed,
        // because getMaterialShapeDrawable(false) reads the layers through rippleDrawable.
        ShapeAppearanceBuilder backgroundShape = getMaterialShapeDrawable(false);
        if (backgroundShape != null) {
            backgroundShape.setElevation(this.elevation);
            backgroundShape.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Refreshes stroke width and colors on the existing layers without rebuilding. It does nothing
     * before updateBackground(), and the surface layer is updated only when the background layer exists.
     */
    public final void updateStroke() {
        int noColor = 0;
        ShapeAppearanceBuilder materialShape = getMaterialShapeDrawable(false);
        ShapeAppearanceBuilder surfaceShape = getMaterialShapeDrawable(true);
        if (materialShape != null) {
            float strokeWidth = this.strokeWidth;
            ColorStateList colorStateList = this.strokeColor;
            materialShape.state.strokeWidth = strokeWidth;
            materialShape.invalidateSelf();
            ShapeDrawableState materialShapeDrawableState = materialShape.state;
            if (materialShapeDrawableState.strokeColor != colorStateList) {
                materialShapeDrawableState.strokeColor = colorStateList;
                materialShape.onStateChange(materialShape.getState());
            }
            if (surfaceShape != null) {
                float surfaceStrokeWidth = this.strokeWidth;
                int surfaceColor = this.shouldDrawSurfaceColorStroke ? HookUtils.resolveThemeColor(this.materialButton, R.attr.colorSurface) : noColor;
                surfaceShape.state.strokeWidth = surfaceStrokeWidth;
                surfaceShape.invalidateSelf();
                ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
                ShapeDrawableState surfaceState = surfaceShape.state;
                if (surfaceState.strokeColor != surfaceStrokeColor) {
                    surfaceState.strokeColor = surfaceStrokeColor;
                    surfaceShape.onStateChange(surfaceShape.getState());
                }
            }
        }
    }
}
