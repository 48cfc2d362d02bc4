/*
 * Turns touches near the edges of a view into automatic scrolling of a DropdownList. Each down or
 * move event converts the touch position into a signed velocity per axis and stores it in the
 * shared ScrollerState. When the list can still move vertically, it starts an AutoScrollRunnable,
 * after the tap timeout the first time and at once afterwards. Up and cancel events begin the
 * ramp-down in that same state. Every path of onTouch returns false, so the view still receives
 * each touch.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

public final class AutoScrollTouchListener implements View.OnTouchListener {
   /**
    * Read once in the static block and used as the delay before the first scroll step after a down
    * event.
    */
   public static final int tapTimeout;
   public final DropdownList listView;
   public final AccelerateInterpolator interpolator;
   public final DropdownList listViewCopy;
   public final ScrollerState scrollState;
   public AutoScrollRunnable scrollRunnable;
   public boolean touchDown;
   public final int tapDelay;
   public boolean edgeActive;
   public boolean animating;
   public boolean scheduled;
   public boolean enabled;
   public final float[] relativeEdges;
   public final float[] maxEdge;
   public final float[] acceleration;
   public final float[] minVelocity;
   public final float[] maxVelocity;

   public AutoScrollTouchListener(DropdownList list) {
      ScrollerState state = new ScrollerState();
      state.startTime = Long.MIN_VALUE;
      state.stopTime = -1L;
      state.deltaTime = 0L;
      this.scrollState = state;
      this.interpolator = new AccelerateInterpolator();
      this.relativeEdges = new float[]{0.0F, 0.0F};
      this.maxEdge = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
      this.acceleration = new float[]{0.0F, 0.0F};
      this.minVelocity = new float[]{0.0F, 0.0F};
      this.maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
      this.listView = list;
      float density = Resources.getSystem().getDisplayMetrics().density;
      // Velocities are scaled by density and rounded to whole units before dividing by 1000. At
      // density 2, max is (int)(3150.5)/1000 = 3.15 and the min below is (int)(630.5)/1000 = 0.63.
      float velocity = (float)((int)(1575.0F * density + 0.5F)) / 1000.0F;
      this.maxVelocity[0] = velocity;
      this.maxVelocity[1] = velocity;
      velocity = (float)((int)(density * 315.0F + 0.5F)) / 1000.0F;
      this.minVelocity[0] = velocity;
      this.minVelocity[1] = velocity;
      this.maxEdge[0] = Float.MAX_VALUE;
      this.maxEdge[1] = Float.MAX_VALUE;
      // The edge zone on each axis is 20% of the view's size, with no absolute cap because maxEdge
      // stays at Float.MAX_VALUE.
      this.relativeEdges[0] = 0.2F;
      this.relativeEdges[1] = 0.2F;
      this.acceleration[0] = 0.001F;
      this.acceleration[1] = 0.001F;
      this.tapDelay = tapTimeout;
      state = this.scrollState;
      state.rampUpDuration = 500;
      state.rampDownDuration = 500;
      this.listViewCopy = list;
   }

   public static float clamp(float value, float min, float max) {
      return value > max ? max : (value < min ? min : value);
   }

   // Scroll velocity along one axis for a touch at the given position
   public final float computeScrollDelta(float position, float size, float targetSize, int axis) {
      // With size 1000, density 2 and targetSize 1000, edgeSize is 200. A touch at 50 gives
      // leading 1 - 50/200 = 0.75 and trailing 0, so value = -0.75. The default
      // AccelerateInterpolator squares this to 0.5625 and the sign is kept. The speed 0.5625 * 1
      // is then raised to the minimum 0.63, so the result is -0.63.
      float edgeSize = clamp(this.relativeEdges[axis] * size, 0.0F, this.maxEdge[axis]);
      float leadingValue = this.computeEdgeValue(position, edgeSize);
      // Closeness to the far edge minus closeness to the near edge: negative near the start,
      // positive near the end, and zero in the middle.
      float value = this.computeEdgeValue(size - position, edgeSize) - leadingValue;
      AccelerateInterpolator interpolator = this.interpolator;
      float scaled;
      if (value < 0.0F) {
         scaled = clamp(-interpolator.getInterpolation(-value), -1.0F, 1.0F);
      } else if (!(value > 0.0F)) {
         scaled = 0.0F;
      } else {
         scaled = clamp(interpolator.getInterpolation(value), -1.0F, 1.0F);
      }

      if (scaled == 0.0F) {
         return 0.0F;
      }

      float relativeVelocity = this.acceleration[axis];
      float min = this.minVelocity[axis];
      float max = this.maxVelocity[axis];
      // Speed scales with the list's size on this axis, and its magnitude is held between the
      // per-axis minimum and maximum, so any touch inside an edge zone moves at least minVelocity.
      float targetVelocity = relativeVelocity * targetSize;
      if (scaled > 0.0F) {
         return clamp(scaled * targetVelocity, min, max);
      }

      return -clamp(-scaled * targetVelocity, min, max);
   }

   /**
    * Returns 1 at the edge, falling linearly to 0 at edgeSize inward. A negative distance, a touch
    * past this edge outside the view, counts as full strength only while edgeActive is set. A zero
    * edgeSize yields 0.
    */
   public final float computeEdgeValue(float distance, float edgeSize) {
      if (edgeSize != 0.0F && distance < edgeSize) {
         if (distance >= 0.0F) {
            return 1.0F - distance / edgeSize;
         } else if (this.edgeActive) {
            return 1.0F;
         }
      }

      return 0.0F;
   }

   /**
    * If animating is still set, only edgeActive is cleared. Otherwise the ramp-down length is the
    * time since start, clamped to [0, rampDownDuration], and the current value and time are
    * captured as the ramp-down's starting point.
    */
   public final void advanceScroll() {
      if (this.animating) {
         this.edgeActive = false;
      } else {
         long now = AnimationUtils.currentAnimationTimeMillis();
         ScrollerState state = this.scrollState;
         int elapsed = (int)(now - state.startTime);
         int rampDown = state.rampDownDuration;
         if (elapsed > rampDown) {
            elapsed = rampDown;
         } else if (elapsed < 0) {
            elapsed = 0;
         }

         state.effectiveRampDown = elapsed;
         state.stopValue = state.getValueAt(now);
         this.scrollState.stopTime = now;
      }

   }

   public final boolean canScrollMore() {
      ScrollerState state = this.scrollState;
      // A zero vertical velocity gives 0/0, which is NaN and casts to 0, so nothing is reported.
      // Only the vertical direction is checked.
      int direction = (int)(state.targetVelocityY / Math.abs(state.targetVelocityY));
      Math.abs(state.targetVelocityX);
      if (direction != 0) {
         DropdownList list = this.listViewCopy;
         int count = list.getCount();
         if (count == 0) {
            return false;
         }

         int childCount = list.getChildCount();
         int firstVisible = list.getFirstVisiblePosition();
         if (direction > 0) {
            int lastVisible = firstVisible + childCount;
            // Scrolling down is possible while items lie past the last visible child or that child
            // extends below the list. Scrolling up is possible while the first visible position is
            // above 0 or the first child's top is cut off.
            if (lastVisible < count || list.getChildAt(childCount - 1).getBottom() > list.getHeight()) {
               return true;
            }
         } else if (direction < 0 && (firstVisible > 0 || list.getChildAt(0).getTop() < 0)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (!this.enabled) {
         return false;
      } else {
         switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
               this.touchDown = true;
               // Clearing scheduled makes the first start after each new touch wait for the tap
               // timeout.
               this.scheduled = false;
            // Down events also reach these steps, because the down case has no break.
            case MotionEvent.ACTION_MOVE:
               float velocityX = this.computeScrollDelta(event.getX(), view.getWidth(), this.listView.getWidth(), 0);
               float velocityY = this.computeScrollDelta(event.getY(), view.getHeight(), this.listView.getHeight(), 1);
               ScrollerState state = this.scrollState;
               state.targetVelocityX = velocityX;
               state.targetVelocityY = velocityY;
               // A scroll is started only when none is active. The runnable is created once and
               // reused.
               if (!this.edgeActive && this.canScrollMore()) {
                  AutoScrollRunnable runnable = this.scrollRunnable;
                  if (runnable == null) {
                     runnable = new AutoScrollRunnable(0, this);
                     this.scrollRunnable = runnable;
                  }

                  this.edgeActive = true;
                  this.animating = true;
                  int delay = this.tapDelay;
                  if (!this.scheduled && delay > 0) {
                     DropdownList list = this.listView;
                     list.postOnAnimationDelayed(runnable, delay);
                  } else {
                     runnable.run();
                  }

                  this.scheduled = true;
               }
               break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
               this.advanceScroll();
            default:
               return false;
         }

         return false;
      }
   }

   static {
      tapTimeout = ViewConfiguration.getTapTimeout();
   }
}
