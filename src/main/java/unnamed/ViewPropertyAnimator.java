package unnamed;

import android.animation.Animator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drives a view's property animation without keeping the view alive.
 */
public final class ViewPropertyAnimator {
    /**
     * Weak, so an animator that outlives its view does not keep the view alive.
     */
    private final WeakReference<View> view;

    public ViewPropertyAnimator(View view) {
        this.view = new WeakReference<>(view);
    }

    public ViewPropertyAnimator alpha(float value) {
        View target = this.view.get();
        // Once the view has been collected, every call does nothing; alpha and setListener still
        // return this for chaining.
        if (target != null) {
            target.animate().alpha(value);
        }
        return this;
    }

    public void cancel() {
        View target = this.view.get();
        if (target != null) {
            target.animate().cancel();
        }
    }

    public ViewPropertyAnimator setListener(Animator.AnimatorListener listener) {
        View target = this.view.get();
        if (target != null) {
            target.animate().setListener(listener);
        }
        return this;
    }
}
