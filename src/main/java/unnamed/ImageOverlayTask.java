/*
 * Runs one of two deferred UI actions for an activity. Mode 0 removes the image action overlay,
 * found through ImageActionOverlay's weak reference or otherwise by its tag under the content
 * frame. It then clears the reference and sets the state for key to 0, 0. Any other mode reports a
 * resume to PerformanceMonitor unless the activity is finishing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public final class ImageOverlayTask implements Runnable {
   public final Activity activity;
   public final String key;
   public final int mode;

   public ImageOverlayTask(Activity activity, String key, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.key = key;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            Activity activity = this.activity;
            String key = this.key;
            View overlay = ImageActionOverlay.overlayRef.get();
            if (overlay == null) {
               FrameLayout content = null;
               // The tag lookup needs a window whose content view is a FrameLayout; otherwise no
               // overlay is found.
               if (activity != null && activity.getWindow() != null) {
                  View view = activity.findViewById(android.R.id.content);
                  if (view instanceof FrameLayout) {
                     content = (FrameLayout)view;
                  }
               }

               if (content == null) {
                  overlay = null;
               } else {
                  overlay = content.findViewWithTag("xtq_image_original_actions");
               }
            }

            if (overlay != null) {
               ViewParent parent = overlay.getParent();
               if (parent instanceof ViewGroup) {
                  ((ViewGroup)parent).removeView(overlay);
                  // Incremented only when the overlay was actually detached from a ViewGroup
                  // parent.
                  ImageActionOverlay.dispatchFailedCount.incrementAndGet();
               }
            }

            ImageActionOverlay.overlayRef = new WeakReference<>(null);
            ImageActionOverlay.setState(key, 0, 0);
            break;
         default:
            Activity target = this.activity;
            String targetKey = this.key;
            if (!target.isFinishing()) {
               PerformanceMonitor.onActivityResumed(target, targetKey);
            }
      }

   }
}
