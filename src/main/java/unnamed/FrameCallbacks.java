/*
 * Schedules a runnable to run once on the next Choreographer frame, ignoring the frame time.
 */
package unnamed;

import android.view.Choreographer;

public abstract class FrameCallbacks {
   public static void postOnFrame(Runnable runnable) {
      Choreographer.getInstance().postFrameCallback(frameTimeNanos -> runnable.run());
   }
}
