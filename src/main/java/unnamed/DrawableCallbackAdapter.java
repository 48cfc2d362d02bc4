package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Forwards a child drawable's invalidate and scheduling requests to owner, regardless of which
 * drawable asked.
 */
public final class DrawableCallbackAdapter implements Drawable.Callback {
    public final Drawable owner;

    public DrawableCallbackAdapter(Drawable owner) {
        this.owner = owner;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        owner.invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        owner.scheduleSelf(runnable, when);
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        owner.unscheduleSelf(runnable);
    }
}
