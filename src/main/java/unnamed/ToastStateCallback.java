/*
 * Sets the shared stopped flag of a ToastRequest once the toast is shown; hiding changes nothing.
 */
package unnamed;

import android.widget.Toast;

public final class ToastStateCallback extends Toast.Callback {
   public final ToastRequest toastState;

   public ToastStateCallback(ToastRequest toastState) {
      this.toastState = toastState;
   }

   @Override
   public final void onToastHidden() {
   }

   @Override
   public final void onToastShown() {
      this.toastState.stopped.set(true);
   }
}
