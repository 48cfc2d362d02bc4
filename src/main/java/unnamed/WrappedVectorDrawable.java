package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

/**
 * A drawable that draws through the vector drawable held in delegate.
 */
public final class WrappedVectorDrawable extends Drawable {
    /**
     * Must be set before the drawable is used; every method dereferences it, so a null delegate
     * throws NullPointerException.
     */
    public VectorDrawable delegate;

    @Override
    public void draw(Canvas canvas) {
        this.delegate.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Forwarded so the delegate draws within the same bounds as this drawable.
        this.delegate.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The delegate's opacity is reported as this drawable's own.
        return this.delegate.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.delegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.delegate.getIntrinsicHeight();
    }
}
