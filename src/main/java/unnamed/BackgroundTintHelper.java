package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background tint of a view. The platform view reads and applies backgroundTint itself, so the
 * tint is kept on the view and the drawable hooks have nothing left to do.
 */
public final class BackgroundTintHelper {
    public final View view;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    /** android:backgroundTint and backgroundTintMode are read by the view's own constructor. */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * These hooks do nothing because the tint is kept on the view itself, not on a wrapped
     * drawable.
     */
    public void applyDrawableState() {
    }

    public void applyCurrentTint() {
    }

    public void onSetBackgroundResource(int resId) {
    }

    public ColorStateList getSupportBackgroundTintList() {
        // The getters and setters go straight to the View's own tint, so values set here and
        // through android:backgroundTint are one and the same state.
        return this.view.getBackgroundTintList();
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        this.view.setBackgroundTintList(tint);
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.view.getBackgroundTintMode();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        this.view.setBackgroundTintMode(mode);
    }
}
