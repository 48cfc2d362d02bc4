/*
 * Forwards a PopupWindow dismiss event to the owning controller's dismiss method, so the
 * controller reacts however the window gets closed.
 */
package unnamed;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
   public final PopupController owner;

   public PopupDismissListener(PopupController popupController) {
      this.owner = popupController;
   }

   @Override // android.widget.PopupWindow.OnDismissListener
   public final void onDismiss() {
      this.owner.dismiss();
   }
}
