/*
 * Drawable constant state that passes theme and configuration queries to a wrapped state, and puts
 * each new drawable it makes inside a WrappedVectorDrawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

/**
 * 包含常量状态方法的支持.
 */
public final class VectorConstantState extends Drawable.ConstantState {
  /**
   * Must be non-null, since every method dereferences it.
   */
  public final Drawable.ConstantState wrapped;

  public VectorConstantState(Drawable.ConstantState constantState) {
    this.wrapped = constantState;
  }

  @Override
  public final boolean canApplyTheme() {
    return this.wrapped.canApplyTheme();
  }

  @Override
  public int getChangingConfigurations() {
    return this.wrapped.getChangingConfigurations();
  }

  @Override
  public final Drawable newDrawable() {
    final WrappedVectorDrawable drawableCompat = new WrappedVectorDrawable();
    // The cast requires the wrapped state to produce a VectorDrawable; any other drawable throws
    // ClassCastException here.
    drawableCompat.delegate = (VectorDrawable) this.wrapped.newDrawable();
    return drawableCompat;
  }

  @Override
  public final Drawable newDrawable(Resources resources) {
    final WrappedVectorDrawable drawableCompat = new WrappedVectorDrawable();
    // Each overload passes its resources, and its theme where given, to the matching overload of
    // the wrapped state.
    drawableCompat.delegate = (VectorDrawable) this.wrapped.newDrawable(resources);
    return drawableCompat;
  }

  @Override
  public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
    final WrappedVectorDrawable drawableCompat = new WrappedVectorDrawable();
    drawableCompat.delegate = (VectorDrawable) this.wrapped.newDrawable(resources, theme);
    return drawableCompat;
  }
}
