/*
 * When a dialog is dismissed, stops frame-metrics observation of its window if it was observed and
 * points PerformanceMonitor back at the current activity's surface. Any error only increments
 * observerErrors.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.Window;

import java.util.WeakHashMap;

public final class WindowDismissListener implements DialogInterface.OnDismissListener {
   public final Window window;

   public WindowDismissListener(Window window) {
      this.window = window;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      Window window = this.window;
      if (window == null) {
         return;
      }

      try {
         WeakHashMap observed = PerformanceMonitor.observedObjects;
         // The check and the removal share the map's lock, so the listener is removed at most
         // once.
         synchronized (observed) {
            if (observed.remove(window) != null) {
               window.removeOnFrameMetricsAvailableListener(PerformanceMonitor.frameListener);
            }
         }

         PerformanceMonitor.setSurface("activity:" + PerformanceMonitor.activityName);
      } catch (Throwable e) {
         PerformanceMonitor.observerErrors.incrementAndGet();
      }
   }
}
