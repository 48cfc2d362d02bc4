/*
 * Touch listener that delays the owner's resize runnable while a press lands inside its shown
 * popup, using the owner's handler.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
   public final DropdownOwner owner;

   public PopupTouchListener(DropdownOwner owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      DropdownOwner owner = this.owner;
      DropdownRunnable resizeRunnable = owner.resizeRunnable;
      Handler handler = owner.handler;
      PopupWindow popup = owner.popup;
      // A down inside the shown popup schedules the resize after 250 ms, and an up cancels it.
      int action = event.getAction();
      int x = (int)event.getX();
      int y = (int)event.getY();
      // The bounds test uses the event's coordinates in the touched view, treating the popup as
      // spanning 0 to width-1 and 0 to height-1.
      if (action == MotionEvent.ACTION_DOWN && popup != null && popup.isShowing() && x >= 0 && x < popup.getWidth() && y >= 0 && y < popup.getHeight()) {
         handler.postDelayed(resizeRunnable, 250L);
      } else if (action == MotionEvent.ACTION_UP) {
         handler.removeCallbacks(resizeRunnable);
      }

      // Returning false leaves the event to the view's normal handling.
      return false;
   }
}
