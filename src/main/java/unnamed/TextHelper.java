package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Compound-drawable tint of a text view. The platform text view reads drawableTint and the text
 * appearance itself and re-tints on every change, so the tint is kept on the view.
 */
public final class TextHelper {
    public final TextView view;

    public TextHelper(TextView view) {
        this.view = view;
    }

    /** drawableTint, drawableTintMode and textAppearance are read by the view's own constructor. */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * Left empty: per the class rule, the platform view re-tints its compound drawables itself.
     */
    public void applyCompoundTint() {
    }

    /**
     * Nothing is read here; the view applies the new appearance and its tint on its own.
     */
    public void onSetTextAppearance(Context context, int resId) {
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        return this.view.getCompoundDrawableTintList();
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        // The getter reads back from the view, so no separate copy of the tint has to be kept in
        // step.
        this.view.setCompoundDrawableTintList(tint);
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.view.getCompoundDrawableTintMode();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        this.view.setCompoundDrawableTintMode(mode);
    }
}
