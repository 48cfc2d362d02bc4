/*
 * Animator update listener whose kind, fixed by the constructor used, picks between fading a
 * card's checked icon and redrawing the parent of a download-settings view on every frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final int kind;
   public final Object target;

   public AlphaUpdateListener(CardCheckedIconHelper helper) {
      this.kind = 0;
      this.target = helper;
   }

   public AlphaUpdateListener(DownloadSettings settings, View view) {
      this.kind = 1;
      this.target = settings;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      int kind = this.kind;
      Object target = this.target;
      if (kind != 0) {
         ((View)((ContentHolder)((DownloadSettings)target).delegate).view.getParent()).invalidate();
      } else {
         // The animated value is read as a Float progress; 0.5 gives alpha 127, since 255 × 0.5 =
         // 127.5 is truncated, and the progress is also stored on the helper.
         CardCheckedIconHelper helper = (CardCheckedIconHelper)target;
         float progress = (Float)animator.getAnimatedValue();
         helper.checkedIcon.setAlpha((int)(255.0F * progress));
         helper.checkedIconProgress = progress;
      }

   }
}
