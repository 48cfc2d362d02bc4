package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

/**
 * One frame of an edge auto-scroll: scrolls the list by the distance the ramped velocity covers
 * since the last frame and schedules the next frame until the scroll has ended.
 */
public final class AutoScrollRunnable implements Runnable {
    public final int kind;
    public final AutoScrollTouchListener owner;

    public AutoScrollRunnable(int kind, AutoScrollTouchListener owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        AutoScrollTouchListener listener = this.owner;
        if (!listener.edgeActive) {
            return;
        }
        ScrollerState state = listener.scrollState;
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (listener.animating) {
            listener.animating = false;
            state.startTime = now;
            state.stopTime = -1L;
            state.deltaTime = now;
            state.stopValue = 0.5f;
        }
        // Scrolling stops once the ramp-down after stopTime has passed or the list cannot scroll
        // further. Clearing edgeActive ends the chain of posts.
        if ((state.stopTime > 0 && now > state.stopTime + state.effectiveRampDown) || !listener.canScrollMore()) {
            listener.edgeActive = false;
            return;
        }
        if (listener.touchDown) {
            // The list stops tracking the touch that started the scroll.
            listener.touchDown = false;
            long time = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            listener.listView.onTouchEvent(cancel);
            cancel.recycle();
        }
        float value = state.getValueAt(now);
        // This is 4v(1-v) of the ramp value: 0 at v=0 and v=1, with a peak of 1 at 0.5. For
        // example, v=0.25 gives 0.75.
        float scale = -4f * value * value + 4f * value;
        long elapsed = now - state.deltaTime;
        state.deltaTime = now;
        // For example, 16 ms at scale 0.75 and velocity 2 scrolls by 24. The fraction is truncated
        // by the int cast.
        listener.listView.scrollListBy((int) (elapsed * scale * state.targetVelocityY));
        listener.listView.postOnAnimation(this);
    }
}
